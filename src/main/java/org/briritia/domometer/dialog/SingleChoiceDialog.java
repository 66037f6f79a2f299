/*
 * Shows a labelled list and reports the value behind the tapped label to a ChoiceListener.
 * setItemsWithSelection stores copies of values and labels at matching indexes and the preselected
 * index. show() builds either radio rows or a plain list (asList), each with its own click
 * listener that calls back into the dialog.
 */
package org.briritia.domometer.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Диалог списка с возможностью выбора одного значения.
 */
public final class SingleChoiceDialog extends BaseDialog<SingleChoiceDialog> {

    //region Fields and Constants

    protected ArrayList<String> items = null;
    /**
     * Parallel to items; selected indexes both lists.
     */
    protected ArrayList values = null;
    /**
     * Starts at 0, so the first entry is preselected when no match is given.
     */
    protected int selected = 0;
    protected ChoiceListener listener = null;
    protected boolean checkable = true;

    //endregion

    public SingleChoiceDialog(Context context) {
        super(context);
    }

    /**
     * Makes show() build a plain list instead of radio buttons.
     */
    public final SingleChoiceDialog asList() {
        checkable = false;
        return this;
    }

    public final <T> SingleChoiceDialog setItems(List<T> values, List<String> items) {
        // Passes null, so the first item stays preselected unless values contains null.
        return setItemsWithSelection(values, items, null);
    }

    public final <T> SingleChoiceDialog setItemsWithSelection(
            List<T> values,
            List<String> items,
            T selected) {

        if ((values == null) || (items == null)) {
            throw new IllegalArgumentException("Values and Names arrays can not be null.");
        }
        if (values.size() != items.size()) {
            // For example, 3 values and 2 labels give "Values (3) and Names (2) arrays sizes do
            // not match."
            throw new IllegalArgumentException(
                    String.format("Values (%d) and Names (%d) arrays sizes do not match.",
                            values.size(), items.size()));
        }

        this.values = new ArrayList(values);
        this.items = new ArrayList<>(items);
        // A selected value that is not in the list leaves the current index unchanged.
        final int index = values.indexOf(selected);
        if (index != -1) {
            this.selected = index;
        }
        return this;
    }

    public final SingleChoiceDialog setListener(ChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public final void show() {
        if (checkable) {
            dialog.setSingleChoiceItems(
                    items.toArray(new CharSequence[items.size()]),
                    this.selected,
                    new SingleChoiceClickListener(this));
        } else {
            // Unlike the radio rows, AlertDialog closes a plain list when a row is tapped.
            dialog.setItems(
                    items.toArray(new CharSequence[items.size()]),
                    new SingleChoiceItemListener(this));
        }
        // Must follow the builder calls, so the created dialog includes the items.
        super.show();
    }

    public final Object getSelected() {
        // Requires items to be set; if the user picked nothing, it returns the preselected value.
        return values.get(selected);
    }

    final void onCheckedIndex(int which) {
        this.selected = which;
        if (listener != null) {
            listener.onSelected(values.get(which));
        }
    }

    final void onSelectedIndex(int which) {
        this.selected = which;
        if (listener != null) {
            listener.onSelected(values.get(which));
        }
    }

    public interface ChoiceListener {
        void onSelected(Object value);
    }
}
