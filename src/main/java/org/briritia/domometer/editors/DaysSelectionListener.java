/*
 * Dialog result callback that reads the selected days from a DaysPickerDialog's picker and hands
 * them to the days-list editor through setSelectedDays.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.DaysPickerDialog;

final
class DaysSelectionListener implements BaseDialog.ResultCallback {
	private final DaysListEditor editor;
	DaysSelectionListener(DaysListEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onResult(Object dialog)
	{
		editor.setSelectedDays(((DaysPickerDialog)dialog).picker.getSelectedDays());
	}
}
