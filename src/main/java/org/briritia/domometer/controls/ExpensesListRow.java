/*
 * A vertical list that shows one inflated row per charge group, with an icon, a name and the group
 * total formatted in the currency from app settings. Each call to setExpenses replaces all rows.
 * Each row gets its own click listener, which carries the group and its display name.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.briritia.domometer.R;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.model.ChargeGroup;
import org.briritia.domometer.settings.AppSettings;

public class ExpensesListRow extends LinearLayout {

    public ExpensesListRow(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpensesListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpensesListRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setExpenses(ArrayList<ChargeGroup> expenses) {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The old rows are removed first, so repeated calls replace the rows rather than append to
        // them.
        removeAllViews();

        final String editor = AppSettings.getInstance(getContext()).getCurrency();

        // The loop runs over a copy, so it does not read the caller's list after this point.
        final ArrayList<ChargeGroup> snapshot = new ArrayList<>(expenses);

        for (ChargeGroup group : snapshot) {
            String name;
            // A group without a title falls back to the name of its counter type, taken from
            // group.resource.
            if (group.title == null) {
                name = CounterUtils.getCounterTypeName(getContext(), group.resource);
            } else {
                name = group.title;
            }
            // Inflating with attachToRoot set to false returns the row itself, so the lookups
            // below search only this row, and the row is filled before addView adds it.
            final View view = inflater.inflate(R.layout.expense_list_item, this, false);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(
                    CounterUtils.getDrawableId(getContext(), group.resource));
            ((TextView) view.findViewById(R.id.expense_name)).setText(
                    name);
            ((TextView) view.findViewById(R.id.expense_value)).setText(
                    Formatter.formatAmount(group.total, editor));
            view.setOnClickListener(
                    new ExpenseDialogClickListener(this, name, group));
            addView(view);
        }
    }
}
