/*
 * Editor for one text value entered in a TextDialog that is set up from XML attributes for line
 * count, maximum length and a required flag. TextValueListener feeds the dialog's text back
 * through setValue, which re-renders and then notifies listeners.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.briritia.domometer.Styleables;
import org.briritia.domometer.dialog.TextDialog;

public class TextValueEditor extends EditorBase {
	protected String value = "";
	protected int lines = 1;
	protected boolean required = false;
	protected int maxLength = -1;

	public TextValueEditor(Context context) {
		super(context);
		loadAttributes(context, null);
	}

	public TextValueEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	@TargetApi(11)
	public TextValueEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					Styleables.Styleable.TextValueEditor);
			for (int i = 0; i < a.getIndexCount(); i++) {
				int attr = a.getIndex(i);
				// Cases follow the attribute order in the styleable: 0 is lines, 1 is maximum
				// length, 2 is required.
				switch (attr) {
					case 0:
						lines = a.getInteger(attr, 1);
						break;
					case 1:
						maxLength = a.getInteger(attr, 1);
						break;
					case 2:
						required = a.getBoolean(attr, false);
						break;
				}
			}
			a.recycle();
		}

		updateDisplay();
	}

	private void updateDisplay() {
		// Null, empty and whitespace-only text all show the placeholder; for example "  " matches
		// \\s* and is shown as not specified.
		txtValue.setText(value==null || value.matches("\\s*")? notSpecifiedText : value);
	}

	public String getValue() {
		// Never returns null, so the dialog always starts from a string.
		return TextUtils.isEmpty(value) ? "" : value;
	}

	@Override
	public void openDialog() {
		new TextDialog(getContext())
				.setValue(getValue())
				.setInputMode(lines)
				.setMaxLength(maxLength)
				.setMessage(dialogTitle)
				.setDigitsOnly(required)
				.setPositiveButton(okText, new TextValueListener(this))
				.setNeutralButton(cancelText)
				.show();
	}

	public void setValue(String value) {
		this.value = value;
		updateDisplay();
		notifyValueChanged();
	}
}
