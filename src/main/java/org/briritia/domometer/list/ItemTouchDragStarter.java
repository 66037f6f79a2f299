/*
 * Implements DragStarter by handing the holder to the ItemTouchHelper that ItemAdapter attached to
 * its RecyclerView, which then moves that row under the finger.
 */
package org.briritia.domometer.list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

final class ItemTouchDragStarter implements DragStarter {

    private final ItemTouchHelper itemTouchHelper;

    ItemTouchDragStarter(final ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public final void startDrag(final RecyclerView.ViewHolder holder) {
        this.itemTouchHelper.startDrag(holder);
    }
}
