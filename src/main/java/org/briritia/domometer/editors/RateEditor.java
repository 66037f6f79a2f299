/*
 * Editor that shows a price and discount pair formatted with the app's currency and edits both in
 * a RateDialog. Each constructor renders the initial zero values, and setPriceAndDiscount stores
 * both, re-renders and only then notifies listeners.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.dialog.RateDialog;
import org.briritia.domometer.settings.AppSettings;

public class RateEditor extends EditorBase {
	protected double price = 0, discount = 0;

	public RateEditor(Context context) {
		super(context);
		updateDisplay();
	}

	public RateEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateDisplay();
	}

	@TargetApi(11)
	public RateEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateDisplay();
	}

	private void updateDisplay() {
		// The layout preview has no app settings, so a fixed currency code is used there instead.
		String v = isInEditMode()? "rub" : AppSettings.getInstance(getContext()).getCurrency();
		txtValue.setText(Formatter.formatValueWithChange(getContext(), price, discount, v));
	}

	public double getDiscount() {
		return discount;
	}

	public double getPrice() {
		return price;
	}

	@Override
	public final void openDialog() {
		// The dialog starts from the current values; OK writes both back together, while the
		// neutral cancel button changes nothing.
		new RateDialog(getContext())
				.setValues(getPrice(), getDiscount()).setMessage(dialogTitle)
				.setPositiveButton(okText, dialog -> setPriceAndDiscount(dialog.getPrice(), dialog.getDiscount())).setNeutralButton(cancelText)
				.show();
	}

	public final void setPriceAndDiscount(double price, double discount) {
		this.price = price;
		this.discount = discount;
		updateDisplay();
		notifyValueChanged();
	}

}
