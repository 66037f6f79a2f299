package org.briritia.domometer;

import com.a.a.Stream;
import com.a.a.a.d_2;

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
        // Fragments are cleared before started is reset, the reverse of the order MonthStartAction
        // uses.
        Stream.a(context.fragments).a((d_2<ClickableListFragment>) MonthActivity::clearFragment);
        context.started = false;
    }
}
