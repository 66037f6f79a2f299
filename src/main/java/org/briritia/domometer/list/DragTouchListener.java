/*
 * Touch listener on a row's drag handle that starts the drag as soon as a finger goes down,
 * without waiting for a long press.
 */
package org.briritia.domometer.list;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener {

    private final ItemAdapter adapter;
    private final Callbacks holder;

    DragTouchListener(final ItemAdapter adapter, final Callbacks holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            this.adapter.dragStarter.startDrag(this.holder);
        }
        // Returning true consumes every event on the handle, so touches there never reach the
        // row's click listeners.
        return true;
    }
}
