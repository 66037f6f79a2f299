/*
 * Dialog result callback that reads the format chosen in a FormatDialog and passes it to the
 * format editor's setFormat.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.FormatDialog;

final
class FormatValueListener implements BaseDialog.ResultCallback {
	private final FormatEditor editor;
	FormatValueListener(FormatEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onResult(Object dialog)
	{
		editor.setFormat(((FormatDialog)dialog).getFormat());
	}
}
