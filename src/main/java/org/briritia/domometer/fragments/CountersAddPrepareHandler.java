/*
 * Receives the Meter2 entries that can still be added to the readings list. It shows either a
 * warning or a multi-choice picker, both worded by the stored CounterType. Confirming the picker
 * hands the selected ids to ServicesAddConfirmListener.
 */
package org.briritia.domometer.fragments;

import java.util.ArrayList;
import java.util.List;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import org.briritia.domometer.R;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.MultiChoiceDialog;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter2;

final class CountersAddPrepareHandler implements Tasks.Consumer<ArrayList<Meter2>> {

    private final ReadingsListFragment fragment;
    private final CounterType type;

    CountersAddPrepareHandler(ReadingsListFragment fragment, CounterType type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void accept(final ArrayList<Meter2> array) {
        final ReadingsListFragment fragment = this.fragment;
        // Only COUNTER selects the counter strings; every other type, including SINGLE and
        // SERVICE, gets the services strings for both title and message.
        final CounterType type = this.type;
        // Both lists follow the array order, so picker item i pairs ids.get(i) with names.get(i).
        final List<Long> ids = (List<Long>) Stream.of(array).map((Function<Meter2, Long>) ReadingsListFragment::getMeterId).collect(Collectors.toList());
        final List<String> names = (List<String>) Stream.of(array).map((Function<Meter2, String>) ReadingsListFragment::getMeterName).collect(Collectors.toList());
        // With an empty array the picker is skipped, and only a warning with an OK button appears.
        if (array.isEmpty()) {
            new MessageDialog(fragment.getContext())
                    .setTitle(R.string.warning)
                    .setMessage(type == CounterType.COUNTER ? R.string.counters_already_added : R.string.services_already_added)
                    .setPositiveButton(R.string.ok).show();
        } else {
            ((MultiChoiceDialog) new MultiChoiceDialog(fragment.getContext())
                    .setTitle(type == CounterType.COUNTER ? R.string.add_counters : R.string.add_services))
                    .setItems(ids, names).setPositiveButton(R.string.ok, new ServicesAddConfirmListener(fragment)).setNeutralButton(R.string.cancel).show();
        }

    }
}
