package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.TextDialog;

final
class TextValueListener implements BaseDialog.ResultCallback {
	private final TextValueEditor editor;
	TextValueListener(TextValueEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onResult(Object dialog)
	{
		// Copies the text from the confirmed TextDialog into the editor.
		editor.setValue(((TextDialog)dialog).getValue());
	}
}
