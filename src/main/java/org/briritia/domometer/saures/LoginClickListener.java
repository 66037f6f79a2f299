/*
 * Dialog callback that ignores the result and opens the login screen through
 * SauresClient.openLogin, using the context it was built with.
 */
package org.briritia.domometer.saures;

import android.content.Context;

import org.briritia.domometer.dialog.BaseDialog;

final class LoginClickListener implements BaseDialog.ResultCallback {
	private final Context context;

	LoginClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onResult(Object result) {
		SauresClient.openLogin(context);
	}
}
