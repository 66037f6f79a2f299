/*
 * Base for dialogs that list items in a RecyclerView through ItemAdapter, which asks this class
 * for each row's layout and binding. Rows get a click handler in bindView. A click reports the
 * item to the optional callback and then dismisses the dialog.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.briritia.domometer.R;
import org.briritia.domometer.list.ItemAdapter;

public abstract class ListDialog<T> extends BaseDialog<ListDialog<T>> implements ItemAdapter.AdapterListener<T> {

    public interface ItemClickCallback<T> {
        public void onItemClick(T item);
    }

    protected RecyclerView listView;
    protected ItemAdapter<T> adapter;
    protected ItemClickCallback<T> itemClickListener;

    public ListDialog(final Context context) {
        super(context, R.layout.items_list_dialog);
        listView = (RecyclerView) contentView.findViewById(R.id.content);
        adapter = new ItemAdapter<T>(listView, this);
    }

    @Override
    public int getItemLayout(final T item) {
        // Default row layout; subclasses may return a different one per item.
        return R.layout.list_item_dialog_item;
    }

    public final ListDialog<T> setItems(final List<T> items) {
        adapter.setItems(items);
        return this;
    }

    public final ListDialog<T> setItemClickListener(ItemClickCallback<T> listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Subclasses that override this must call it to keep their rows clickable.
     */
    @Override
    public void bindView(View view, T item) {
        view.setOnClickListener(new ListItemClickListener(this, item));
    }

    /**
     * Dismisses even without a callback, so every row click closes the dialog.
     */
    final void onItemClicked(Object item) {
        if (itemClickListener != null) {
            @SuppressWarnings("unchecked")
            final T t = (T) item;
            itemClickListener.onItemClick(t);
        }
        dismiss();
    }
}
