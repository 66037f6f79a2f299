/*
 * Marks the month activity as started and, only when built with reload set, reloads each of its
 * fragments through MonthActivity.reloadFragment.
 */
package org.briritia.domometer;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.fragments.ClickableListFragment;

final class MonthStartAction implements Tasks.Action {

    private final MonthActivity activity;
    private final boolean reload;

    MonthStartAction(MonthActivity activity, boolean reload) {
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public final void run() {
        MonthActivity context = activity;
        // Set before the reload, so started is already true while the fragments reload.
        context.started = true;
        if (reload) {
            Stream.of(context.fragments).forEach((Consumer<ClickableListFragment>) MonthActivity::reloadFragment);
        }
    }
}
