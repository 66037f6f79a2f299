/*
 * Single-choice dialog built on the platform list dialog. addItem collects id and label pairs, and
 * show turns the labels into an array for the builder. A row tap comes back through
 * ChoiceClickListener as a position, which onItemSelected maps to the id. Items must be added
 * before show.
 */
package org.briritia.domometer.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.core.CollectorUtils;

public final class SingleChoiceDialog2 extends BaseDialog<SingleChoiceDialog2> {

    public interface ChoiceListener {
        void onChoice(int id);
    }

    protected final class ChoiceItem {
        public int id;
        public CharSequence label;

        public ChoiceItem(final int id, final CharSequence label) {
            this.id = id;
            this.label = label;
        }
    }

    protected List<ChoiceItem> items = new ArrayList<ChoiceItem>();
    protected ChoiceListener listener;

    public SingleChoiceDialog2(final Context context) {
        super(context);
    }

    public final SingleChoiceDialog2 addItem(final int id, final int labelResId) {
        // text is resolved through the builder's context
        final CharSequence label = dialog.getContext().getText(labelResId);
        items.add(new ChoiceItem(id, label));
        return this;
    }

    public final SingleChoiceDialog2 setChoiceListener(final ChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    final void onItemSelected(final int index) {
        // Labels are passed in list order, so the position indexes items directly: after
        // addItem(7, a) and addItem(3, b), tapping the second row reports 3.
        final int id = items.get(index).id;
        if (listener != null) {
            listener.onChoice(id);
        }
    }

    @Override
    public final void show() {
        // The String[] built by StringArrayFactory can be cast to CharSequence[] because Java
        // arrays are covariant.
        final CharSequence[] labels = (CharSequence[]) com.annimon.stream.Stream.of(items)
                .map(LabelExtractor.INSTANCE)
                .collect(CollectorUtils.toArrayCollector(StringArrayFactory.INSTANCE));
        this.dialog.setItems(labels, new ChoiceClickListener(this));
        final Dialog dialog = this.dialog.create();
        // Tapping outside closes the dialog without a choice, and the listener is not called.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
