/*
 * Dialog callback that ignores the result and opens the device settings screen through
 * SauresClient.openSettings with its context.
 */
package org.briritia.domometer.saures;

import android.content.Context;

import org.briritia.domometer.dialog.BaseDialog;

final class OpenSettingsListener implements BaseDialog.ResultCallback {
	private final Context context;

	OpenSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onResult(Object result) {
		SauresClient.openSettings(context);
	}
}
