/*
 * Receives the Meter entries that can still get bills and chooses which dialog
 * PaymentsListFragment shows: a warning when there are none, otherwise a multi-choice picker whose
 * OK button is wired to BillsAddConfirmListener.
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
import org.briritia.domometer.model.Meter;

final class BillsAddPrepareHandler implements Tasks.Consumer<ArrayList<Meter>> {

    private final PaymentsListFragment fragment;

    BillsAddPrepareHandler(PaymentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final ArrayList<Meter> array) {
        final PaymentsListFragment fragment = this.fragment;
        // Ids and names are mapped from the same array in the same order, so picker item i pairs
        // ids.get(i) with names.get(i).
        final List<Long> ids = (List<Long>) Stream.of(array).map((Function<Meter, Long>) PaymentsListFragment::getCounterId).collect(Collectors.toList());
        final List<String> names = (List<String>) Stream.of(array).map((Function<Meter, String>) PaymentsListFragment::getCounterName).collect(Collectors.toList());
        // An empty array gets the bills_already_added warning with only an OK button, and no
        // picker or job is started.
        if (array.isEmpty()) {
            new MessageDialog(fragment.getContext())
                    .setTitle(R.string.warning).setMessage(R.string.bills_already_added)
                    .setPositiveButton(R.string.ok).show();
        } else {
            ((MultiChoiceDialog) new MultiChoiceDialog(fragment.getContext()).setTitle(R.string.add_bills))
                    .setItems(ids, names).setPositiveButton(R.string.ok, new BillsAddConfirmListener(fragment))
                    .setNeutralButton(R.string.cancel).show();
        }
    }
}
