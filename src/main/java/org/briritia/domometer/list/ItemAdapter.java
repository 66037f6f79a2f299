/*
 * Generic RecyclerView adapter that owns the item list and attaches itself, a vertical
 * LinearLayoutManager and an ItemTouchHelper to the given view. A listener picks each item's
 * layout and fills its view. The layout id returned by getItemLayout doubles as the view type, so
 * onCreateViewHolder inflates viewType directly. Drags start from a handle view and reorder items,
 * and swipes remove them, each followed by the matching notify call.
 */
package org.briritia.domometer.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.briritia.domometer.R;

public class ItemAdapter<T> extends RecyclerView.Adapter implements ItemTouchListener {
    private static final String TAG = ItemAdapter.class.getSimpleName();

    /**
     * Changes made directly to this public list are not announced to the RecyclerView; setItems,
     * onItemMove and onItemSwipe do that announcing.
     */
    public final ArrayList<T> items = new ArrayList<>();
    private AdapterListener<T> listener = null;
    private RecyclerView recyclerView = null;

    public interface AdapterListener<T> {
        void bindView(final View view, T item);

        int getItemLayout(T item);
    }

    /**
     * Package-private so DragTouchListener can reach it from a row's handle.
     */
    DragStarter dragStarter;
    private final ItemTouchHelper itemTouchHelper;

    /**
     * False leaves long clicks unconsumed.
     */
    static final boolean shouldConsumeLongClick() {
        return false;
    }

    static final void onNoOpClick() {
    }

    /**
     * Replaces any adapter and layout manager already on the view and attaches a new touch helper,
     * so it should run once per RecyclerView.
     */
    public ItemAdapter(final RecyclerView recyclerView, final AdapterListener<T> listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        this.itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(this));
        this.itemTouchHelper.attachToRecyclerView(recyclerView);

        this.dragStarter = new ItemTouchDragStarter(this.itemTouchHelper);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(viewType, parent, false);
        final Callbacks holder = new Callbacks(view);
        // The handle is optional, and rows whose layout has no R.id.handler view cannot be
        // dragged.
        final View handle = view.findViewById(R.id.handler);
        if (handle != null) {
            handle.setOnTouchListener(new DragTouchListener(this, holder));
        }
        view.setOnClickListener(NoOpClickListener.INSTANCE);
        view.setOnLongClickListener(NoOpLongClickListener.INSTANCE);
        return holder;
    }

    @Override
    public final void onItemMove(final int fromPosition, final int toPosition) {
        // Each onMove step swaps two positions, so a drag from 0 to 2 reported as 0→1 and then 1→2
        // carries the item to 2 while the two items it passes shift up by one.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        listener.bindView(((Callbacks) holder).itemView, items.get(position));
    }

    /**
     * The items are copied into the adapter's own list, and a full refresh then redraws every row.
     */
    public final void setItems(final Collection<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public final void onItemSwipe(final int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public final int getItemViewType(int position) {
        // The returned value must be a layout resource id, because onCreateViewHolder inflates it.
        return listener.getItemLayout(items.get(position));
    }
}
