/*
 * Forwards each check-state change of a compound button straight to the boolean editor's
 * setChecked, passing the new state unchanged.
 */
package org.briritia.domometer.editors;

import android.widget.CompoundButton;

final
class BooleanCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final BooleanValueEditor editor;
	BooleanCheckedListener(BooleanValueEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		editor.setChecked(isChecked);
	}
}
