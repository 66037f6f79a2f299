/*
 * Editor that lists a formula's variables as one compact row each, showing the name and formatted
 * cost, and edits each cost from its own row. A new value is written straight into the formula's
 * CostItem and then the change listener is told, so openDialog has nothing to do.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.dialog.DoubleInputDialog;
import org.briritia.domometer.model.CostItem;
import org.briritia.domometer.model.Formula;

public class VariablesEditor extends EditorBase {
	protected Formula formula = null;

	public VariablesEditor(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public VariablesEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	@TargetApi(11)
	public VariablesEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}

	public Formula getFormula() {
		return formula;
	}

	@Override
	public final void openDialog() {
	}

	public void setFormula(Formula formula) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows from an earlier formula are removed first, so calling setFormula again rebuilds
		// rather than appends; a null formula leaves the editor empty.
		removeAllViews();

		this.formula = formula;
		if (formula != null) {
			for (final CostItem v : formula.variables) {
				// Inflated with this as parent for layout parameters but not attached, so the
				// addView below does the attaching.
				View view = inflater.inflate(R.layout.editor_compact, this, false);
				((TextView) view.findViewById(R.id.title)).setText(v.name);
				((TextView) view.findViewById(R.id.value)).setText(Formatter.formatNumber(v.cost));
				view.setOnClickListener(new VariableClickListener(this, v));
				addView(view);
			}
		}
	}

	final void onValueChosen(CostItem v, DoubleInputDialog dlg) {
		v.cost = dlg.getValue();
		valueChangedListener.onValueChanged(this, listenerTag);
	}
}
