/*
 * One shared, stateless click listener set on every row; clicks go to ItemAdapter.onNoOpClick,
 * which does nothing.
 */
package org.briritia.domometer.list;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    static final View.OnClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(final View v) {
        ItemAdapter.onNoOpClick();
    }
}
