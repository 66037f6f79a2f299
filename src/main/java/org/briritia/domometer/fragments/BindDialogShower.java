package org.briritia.domometer.fragments;

import com.a.a.a.e;
import com.a.a.b_2;
import com.a.a.h;

import java.util.List;

import org.briritia.domometer.R;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.saures.Flat;

/**
 * Shows the Saures flats as a single choice, with a "no binding" entry first.
 */
final class BindDialogShower implements Tasks.Consumer {

    private final SauresListFragment fragment;

    BindDialogShower(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object arg) {
        SauresListFragment fragment = this.fragment;
        List<Flat> houses = (List<Flat>) arg;

        List<Long> ids = h.a(houses).a((e<Flat, Long>) SauresListFragment::getSauresId).a(b_2.a());
        // Id 0 and its label go first in both lists, so the indexes stay aligned and 0 is
        // preselected. For example, flats 12 and 30 give ids [0, 12, 30].
        ids.add(0, 0L);
        List<String> addresses = h.a(houses).a((e<Flat, String>) SauresListFragment::getSauresName).a(b_2.a());
        addresses.add(0, fragment.a(R.string.saures_no_binding));

        ((SingleChoiceDialog) ((SingleChoiceDialog) new SingleChoiceDialog(fragment.h())
                .setTitle(R.string.saures_bind_house_dialog_title))
                .setItemsWithSelection(ids, addresses, 0L)
                .setPositiveButton(R.string.ok, new BindHouseSelectedListener(fragment)))
                .setNeutralButton(R.string.cancel).show();
    }
}
