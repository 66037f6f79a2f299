/*
 * Counterpart of MonthStartAction: clears every fragment of the month activity through
 * MonthActivity.clearFragment, then marks the activity as not started.
 */
package org.briritia.domometer;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.fragments.ClickableListFragment;

final class MonthStopAction implements Tasks.Action {

    private final MonthActivity activity;

    MonthStopAction(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MonthActivity context = activity;
        Stream.of(context.fragments).forEach((Consumer<ClickableListFragment>) MonthActivity::clearFragment);
        // Reset only after all fragments are cleared, the reverse of the start action's order.
        context.started = false;
    }
}
