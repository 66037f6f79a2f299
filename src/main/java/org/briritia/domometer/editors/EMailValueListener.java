/*
 * Dialog result callback that takes the address from an EmailInputDialog and stores it through the
 * e-mail editor's setValue.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.EmailInputDialog;

final
class EMailValueListener implements BaseDialog.ResultCallback {
	private final EMailEditor editor;
	EMailValueListener(EMailEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onResult(Object dialog)
	{
		editor.setValue(((EmailInputDialog)dialog).getEmail());
	}
}
