/*
 * Dialog result callback that ignores its dialog argument and makes the editor open its help URL.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;

final
class EditorChangeListener implements BaseDialog.ResultCallback {
	private final EditorBase editor;
	EditorChangeListener(EditorBase editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onResult(Object dialog)
	{
		editor.openHelpUrl();
	}
}
