/*
 * Long-click listener that shows the editor's help dialog and returns its boolean, which tells
 * Android whether the long click was consumed.
 */
package org.briritia.domometer.editors;

import android.view.View;

final
class EditorLongClickListener implements View.OnLongClickListener {
	private final EditorBase editor;
	EditorLongClickListener(EditorBase editor)
	{
		this.editor = editor;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		return editor.showHelpDialog();
	}
}
