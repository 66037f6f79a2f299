/*
 * Dialog result callback that ignores its dialog argument and clears the time editor's value
 * through clearTime.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;

final
class TimeRefreshListener implements BaseDialog.ResultCallback {
	private final TimeEditor editor;
	TimeRefreshListener(TimeEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onResult(Object dialog)
	{
		editor.clearTime();
	}
}
