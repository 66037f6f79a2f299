/*
 * Lists the variables of a Formula and lets the user add, rename, reprice or delete them through
 * dialogs. Each change is reported through an optional Runnable. setVariables must be called
 * before the view is created, because onCreateView refreshes from variables.variables at once.
 * Every edit writes into that shared list in place. refresh then rebuilds the adapter, shows the
 * empty text when nothing is left and runs the listener. The context menu acts on
 * selectedVariable, which selectVariable sets before the menu opens.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.dialog.VariableDialog;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.CostItem;
import org.briritia.domometer.model.Formula;

public class FormulaVariablesFragment extends ListFragmentBase
	implements ItemAdapter.AdapterListener {

	private static final String TAG = FormulaVariablesFragment.class.getSimpleName();

	@BindView(R.id.content) protected RecyclerView mContentView;

	protected Formula variables = null;
	/**
	 * Runs after every edit or delete, never on the first fill of the list.
	 */
	protected Runnable onChangedListener = null;
	protected ItemAdapter adapter = null;
	/**
	 * The variable the context menu acts on; it must be set before onCreateContextMenu reads its
	 * name.
	 */
	protected CostItem selectedVariable = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		adapter = new ItemAdapter<>(mContentView, this);
		// Passes false so that filling the list on creation does not count as a change.
		refresh(false);
		mContentView.setOnCreateContextMenuListener(this);
		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_edit_formula_variables, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public final int getItemLayout(Object item) {
		return R.layout.variables_list_item;
	}

	@Override
	public final void bindView(View convertView, Object obj) {
		final CostItem variable = (CostItem) obj;
		((TextView) convertView.findViewById(R.id.name)).setText(variable.name);
		convertView.setOnClickListener(new VariableClickListener(this, variable));
		convertView.setOnLongClickListener(new VariableLongClickListener(this, variable));
	}

	public final void setOnChangedListener(Runnable listener) {
		this.onChangedListener = listener;
	}

	/**
	 * Name and cost are copied onto item only after both checks pass. An item not yet in the list,
	 * such as the blank one from onLoad, is then appended.
	 */
	final void showEditDialog(CostItem item) {
		new VariableDialog(getContext())
			.setTitle(R.string.formula_variable_dialog_title)
			.setVariable(item)
			.setPositiveButton(R.string.ok, dlg -> {
				CostItem dialogVariable = dlg.getVariable();
				String name = dialogVariable.name;
				if (TextUtils.isEmpty(name)) {
					Toaster.show(getContext(), R.string.formula_variable_name_empty);
				} else if (Stream.of(variables.variables).anyMatch((Predicate<CostItem>) item1 -> name.equals(item1.name) && item1 != item)) {
					Toaster.show(getContext(), R.string.formula_variable_name_already_exists);
				} else {
					item.name = dialogVariable.name;
					item.cost = dialogVariable.cost;
					// contains stops an edited existing variable from being added a second time.
					if (!variables.variables.contains(item)) {
						variables.variables.add(item);
					}
					refresh(true);
				}
			})
			.setNeutralButton(R.string.cancel)
			.show();
	}

	/**
	 * The adapter must get the items first, since setLoading reads its item count to choose
	 * between the list and the empty view.
	 */
	private void refresh(boolean documentChanged) {
		adapter.setItems(variables.variables);
		setLoading(false);
		if (variables.variables.isEmpty()) {
			showEmptyText(Html.fromHtml(getString(R.string.formula_variables_list_empty)));
		}
		// documentChanged separates user edits from plain redraws.
		if (documentChanged && onChangedListener != null) {
			onChangedListener.run();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.menu_variables_list_item, menu);
		menu.setHeaderTitle(selectedVariable.name);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public final void setVariables(Formula variables) {
		this.variables = variables;
	}

	@Override
	public final void onLoad() {
		// Adding starts from a blank CostItem, which showEditDialog appends only once a non-empty,
		// unique name is entered.
		showEditDialog(new CostItem());
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id ==  R.id.menu_variables_list_item_edit) {
			showEditDialog(selectedVariable);
		} else if (id == R.id.menu_variables_list_item_delete) {
			// Captured now so the confirmation acts on the variable chosen when the menu opened,
			// even if selectedVariable changes before the user answers.
			CostItem variable = selectedVariable;
			((MessageDialog) new MessageDialog(getContext())
				.setMessage2(getString(R.string.dialog_delete_variable_confirm))
				.setMessage(getString(R.string.warning)))
				.setPositiveButton(R.string.yes, new FormulaVariablesRefreshListener(this, variable))
				.setNeutralButton(R.string.no)
				.show();
		}
		// Both branches, and any other item id, return the superclass result.
		return super.onContextItemSelected(item);
	}

	/**
	 * Always returns false, so a long-click handler that returns this value leaves the event
	 * unconsumed.
	 */
	final boolean selectVariable(CostItem variable) {
		this.selectedVariable = variable;
		return false;
	}

	/**
	 * Removes the item using the list's equality and refreshes as a change, so the listener runs.
	 */
	final void deleteVariable(CostItem item) {
		variables.variables.remove(item);
		refresh(true);
	}

}
