/*
 * Lets the user tick several entries of a labelled list and returns the values behind the ticked
 * labels. setItems or setItemsWithSelection stores copies of values and labels at matching
 * indexes, plus a checked array. show() hands the labels and that array to the AlertDialog
 * builder, and MultiChoiceClickListener writes each toggle back through setChecked.
 * getSelectedValues then walks values and checked together by index.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

public final class MultiChoiceDialog extends BaseDialog<MultiChoiceDialog> {

    /**
     * Labels at the same indexes as values; checked has the same length.
     */
    protected ArrayList<String> items = null;
    protected ArrayList values = null;
    protected boolean[] checked = null;

    public MultiChoiceDialog(Context context) {
        super(context);
    }

    public final MultiChoiceDialog setItems(List values, List<String> items) {
        return setItemsWithSelection(values, items, new ArrayList());
    }

    /**
     * Returns values in list order, not in the order they were ticked; the result is empty when no
     * items were set.
     */
    public final ArrayList getSelectedValues() {

        ArrayList result = new ArrayList();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (checked[i]) {
                    result.add(values.get(i));
                }
            }
        }

        return result;
    }

    public final MultiChoiceDialog setItemsWithSelection(List values, List<String> items, List selected) {

        if ((values == null) || (items == null)) {
            throw new IllegalArgumentException("Values and Names arrays can not be null.");
        }
        if (values.size() != items.size()) {
            throw new IllegalArgumentException("Values and Names arrays sizes do not match.");
        }

        // Copies both lists, so later changes to the caller's lists cannot shift the indexes that
        // checked relies on.
        this.values = new ArrayList(values);
        this.items = new ArrayList<>(items);
        this.checked = new boolean[values.size()];

        // Each selected value checks its first match in values, and values not present are
        // ignored: selecting ["b"] over values ["a","b"] leaves checked = [false, true].
        for (Object selObj : selected) {
            int index = values.indexOf(selObj);
            if (index != -1) {
                checked[index] = true;
            }
        }

        return this;
    }

    final void setChecked(int which, boolean state) {
        checked[which] = state;
    }

    @Override
    public final void show() {

        // Requires setItems first, because items and checked are null until then.
        dialog.setMultiChoiceItems(
                items.toArray(new CharSequence[items.size()]),
                checked,
                new MultiChoiceClickListener(this));

        super.show();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // From API 23 on, each scroll event and scroll state change makes every visible
            // CheckedTextView row recompute its drawable state, including its check mark.
            actual.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView listView, int scrollState) {
                    int count = listView.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = listView.getChildAt(i);
                        if (view instanceof CheckedTextView) {
                            view.refreshDrawableState();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int count = listView.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = listView.getChildAt(i);
                        if (view instanceof CheckedTextView) {
                            view.refreshDrawableState();
                        }
                    }
                }
            });
        }
    }

}
