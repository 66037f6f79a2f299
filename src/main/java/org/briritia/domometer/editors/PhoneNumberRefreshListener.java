/*
 * Dialog result callback that ignores its dialog argument and tells the phone-number editor to
 * update from its dialog.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;

final
class PhoneNumberRefreshListener implements BaseDialog.ResultCallback {
	private final PhoneNumberEditor editor;
	PhoneNumberRefreshListener(PhoneNumberEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onResult(Object dialog)
	{
		editor.updateFromDialog();
	}
}
