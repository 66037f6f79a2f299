/*
 * Bridges ItemTouchHelper to an ItemTouchListener: drag moves become onItemMove calls with adapter
 * positions, and swipes become onItemSwipe calls. A row's separators are shown while it is dragged
 * or swiped and hidden when the helper clears it. Long-press dragging and swipe gestures are both
 * turned off here, so drags begin only on request.
 */
package org.briritia.domometer.list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;

    public ItemTouchCallback(final ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // up/down drag in the idle and drag states, swiping disabled
        return 196611;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // Drags begin only through startDrag, which the handle's touch listener calls.
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {
        this.listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move happened, so the next step starts from the
        // target position.
        return true;
    }

    @Override
    public final void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        this.listener.onItemSwipe(viewHolder.getAdapterPosition());
    }

    @Override
    public final void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // The cast requires every holder to implement SeparatorController, which Callbacks,
            // the only holder type ItemAdapter creates, does.
            final SeparatorController sc = ((SeparatorController) viewHolder);
            sc.showSeparators();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Runs when the interaction ends, after the base class has reset the row's view, and then
        // hides the separators.
        super.clearView(recyclerView, viewHolder);
        final SeparatorController sc = ((SeparatorController) viewHolder);
        sc.hideSeparators();
    }
}
