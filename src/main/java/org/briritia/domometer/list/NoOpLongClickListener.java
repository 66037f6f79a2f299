/*
 * One shared long-click listener set on every row; it returns ItemAdapter.shouldConsumeLongClick,
 * which is false, so long clicks are not consumed.
 */
package org.briritia.domometer.list;

import android.view.View;

final class NoOpLongClickListener implements View.OnLongClickListener {

    static final View.OnLongClickListener INSTANCE = new NoOpLongClickListener();

    private NoOpLongClickListener() {
    }

    @Override
    public final boolean onLongClick(final View v) {
        return ItemAdapter.shouldConsumeLongClick();
    }
}
