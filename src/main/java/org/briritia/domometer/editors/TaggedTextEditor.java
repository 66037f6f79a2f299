/*
 * Editor for a free text value edited in a separate TaggedTextActivity, which hands its result
 * back to setText. Null or empty text shows the not-specified placeholder, and setText re-renders
 * before it notifies listeners.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.briritia.domometer.TaggedTextActivity;

public class TaggedTextEditor extends EditorBase {
	protected String text = null;

	public TaggedTextEditor(Context context) {
		super(context);
		updateDisplay();
	}

	public TaggedTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateDisplay();
	}

	@TargetApi(11)
	public TaggedTextEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateDisplay();
	}

	private void updateDisplay() {
		txtValue.setText(TextUtils.isEmpty(text)? notSpecifiedText : text);
	}

	public String getText() {
		return text;
	}

	@Override
	public final void openDialog() {
		// The method reference makes setText receive whatever text the activity returns.
		TaggedTextActivity.start(getContext(), getText(), dialogTitle, this::setText);
	}

	public void setText(String value) {
		this.text = value;
		updateDisplay();
		notifyValueChanged();
	}
}
