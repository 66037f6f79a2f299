/*
 * Takes the loaded list of accounts. With more than one account it shows a single-choice dialog of
 * names with the current account preselected and passes the choice to onHouseSelected. With zero
 * or one account it opens the houses list screen instead.
 */
package org.briritia.domometer;

import android.content.Intent;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.model.Account2;

final class HousePickerListener implements Tasks.Consumer {
    private final HousePickerActivity activity;

    HousePickerListener(HousePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        HousePickerActivity activity = this.activity;
        ArrayList list = (ArrayList) value;
        if (list.size() > 1) {
            // names and ids come from the same list in the same order, so position i in each
            // refers to the same account.
            List names = (List) Stream.of(list).map((Function<Account2, String>) HousePickerActivity::nameOf).collect(com.annimon.stream.Collectors.toList());
            List ids = (List) Stream.of(list).map((Function<Account2, Long>) HousePickerActivity::idOf).collect(com.annimon.stream.Collectors.toList());
            // The preselected id comes from the first account for which isSelected holds; if none
            // does, get() throws, so the list must contain a selected account. Example: with three
            // accounts and the second selected, that account's selectedIdOf value is preselected.
            long longValue = (Long) Stream.of(list).filter((Predicate<Account2>) HousePickerActivity::isSelected).map((Function<Account2, Long>) HousePickerActivity::selectedIdOf).findFirst().get();
            // longValue is captured so that onHouseSelected receives both the previously selected
            // id and the newly chosen one.
            new SingleChoiceDialog(activity).setTitle(R.string.house).setItemsWithSelection(ids, names, Long.valueOf(longValue)).asList().setListener((SingleChoiceDialog.ChoiceListener) selectedId -> activity.onHouseSelected(longValue, selectedId)).show();
        } else {
            activity.startActivity(new Intent(activity, HousesListActivity.class));
        }
    }
}
