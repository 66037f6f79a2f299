/*
 * Turns the loaded flat list into a single-choice dialog of addresses. Pressing OK hands the
 * selected flat id to BindHouseSelectedListener, which saves it.
 */
package org.briritia.domometer.fragments;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;

import org.briritia.domometer.R;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.saures.Flat;

final class BindDialogShower implements Tasks.Consumer {

    private final SauresListFragment fragment;

    BindDialogShower(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object arg) {
        SauresListFragment fragment = this.fragment;
        List<Flat> houses = (List<Flat>) arg;

        List<Long> ids = Stream.of(houses).map((Function<Flat, Long>) SauresListFragment::getSauresId).collect(Collectors.toList());
        // Position 0 becomes the "no binding" entry with id 0, so ids and addresses stay parallel.
        // For flats with ids 7 and 9, the choices are 0, 7 and 9, and the dialog preselects 0.
        ids.add(0, 0L);
        List<String> addresses = Stream.of(houses).map((Function<Flat, String>) SauresListFragment::getSauresName).collect(Collectors.toList());
        addresses.add(0, fragment.getString(R.string.saures_no_binding));

        ((SingleChoiceDialog) ((SingleChoiceDialog) new SingleChoiceDialog(fragment.getActivity())
                .setTitle(R.string.saures_bind_house_dialog_title))
                .setItemsWithSelection(ids, addresses, 0L)
                .setPositiveButton(R.string.ok, new BindHouseSelectedListener(fragment)))
                .setNeutralButton(R.string.cancel).show();
    }
}
