/*
 * List dialog of charges. Each row shows the meter name with its tariff number, the amount in the
 * user's currency, and the meter's icon. Items must be Charge objects, because bindView casts
 * them.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.settings.AppSettings;
import org.briritia.domometer.model.Charge;

public final class ExpenseListDialog extends ListDialog {

    /**
     * Read once in the constructor, so a currency change in settings affects only dialogs opened
     * afterwards.
     */
    private String currency = null;

    public ExpenseListDialog(final Context context) {
        super(context);
        currency = AppSettings.getInstance(context).getCurrency();
    }

    @Override
    public final int getItemLayout(final Object item) {
        return R.layout.expense_details_list_item;
    }

    @Override
    public final void bindView(final View view, final Object item) {
        // Any other item type throws ClassCastException here.
        final Charge charge = (Charge) item;
        ((TextView) view.findViewById(R.id.name)).setText(Formatter.formatCounterName(
                charge.meter.name,
                charge.tariffNumber,
                charge.meter.tariffsCount));
        ((TextView) view.findViewById(R.id.value)).setText(Formatter.formatAmount(charge.amount, currency));
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(CounterUtils.getDrawableId(getContext(), charge.meter.resource));
    }
}
