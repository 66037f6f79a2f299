/*
 * On click, builds an ExpenseListDialog in the row's context that lists the group's charges under
 * the stored message with an OK button, then shows it.
 */
package org.briritia.domometer.controls;

import android.view.View;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.ExpenseListDialog;
import org.briritia.domometer.model.ChargeGroup;

final class ExpenseDialogClickListener implements View.OnClickListener {
	private final ExpensesListRow row;
	private final String message;
	private final ChargeGroup items;

	ExpenseDialogClickListener(ExpensesListRow row, String message, ChargeGroup items) {
		this.row = row;
		this.message = message;
		this.items = items;
	}

	/**
	 * The row supplies only the context. The message and the charges come from the values fixed at
	 * construction.
	 */
	@Override
	public void onClick(View view) {
		(new ExpenseListDialog(this.row.getContext())
				.setItems(this.items.charges)
				.setMessage(this.message)
				.setPositiveButton(R.string.ok)).show();
	}
}
