/*
 * Editor that shows a meter's tariff and edits it in TariffActivity, which returns the chosen
 * tariff through setTariffs. When showHintDialog is on and the stored Hint.CounterTariff flag is
 * still true, a message dialog comes first: OK just continues, while the negative button clears
 * the flag and then continues, so the hint stops appearing.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.TariffActivity;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Tariff;
import org.briritia.domometer.settings.AppSettings;

public class TariffEditor extends EditorBase {
	protected Meter2 meter = new Meter2();
	protected Tariff tariff = new Tariff();
	/**
	 * Off by default; callers switch it on with setShowHintDialog before openDialog.
	 */
	protected boolean showHintDialog = false;

	public TariffEditor(Context context) {
		super(context);
		updateDisplay();
	}

	public TariffEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateDisplay();
	}

	@TargetApi(11)
	public TariffEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateDisplay();
	}

	private void launchTariffActivity() {
		// The callback pairs the selected tariff with the meter field as it stands when the result
		// arrives.
		TariffActivity.start(getContext(), meter, tariff, selected -> setTariffs(meter, selected));
	}

	private void updateDisplay() {
		String v = isInEditMode()? "rub" : AppSettings.getInstance(getContext()).getCurrency();
		txtValue.setText(Formatter.formatTariff(tariff, v));
	}

	@Override
	public final void openDialog() {
		// The stored flag defaults to true, so the hint shows until the user opts out.
		if (showHintDialog && AppSettings.getInstance(getContext()).getBoolean2("Hint.CounterTariff", true)) {
			new MessageDialog(getContext())
					.setMessage(dialogTitle).setMessage(R.string.counter_tariff_confirm).setCancelable()
					.setPositiveButton(R.string.ok, new TariffConfirmListener(this))
					.setNegativeButton(R.string.do_not_show_again, new TariffHintDismissListener(this))
					.show();
		} else {
			launchTariffActivity();
		}
	}

	public Tariff getTariff() {
		return tariff;
	}

	public void setShowHintDialog(boolean value) {
		showHintDialog = value;
	}

	public final void setTariffs(Meter2 options, Tariff tariff) {
		this.meter = options;
		this.tariff = tariff;
		updateDisplay();
		notifyValueChanged();
	}

	final void confirmHint() {
		launchTariffActivity();
	}

	final void dismissHint() {
		AppSettings.getInstance(getContext()).putBoolean2("Hint.CounterTariff", false);
		launchTariffActivity();
	}
}
