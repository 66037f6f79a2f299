package org.briritia.domometer;

import android.content.Intent;

import com.a.a.a.e;
import com.a.a.a.g;
import com.a.a.h;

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
        // With more than one account the user picks a house from a dialog. With one or none, the
        // houses list screen opens instead.
        if (list.size() > 1) {
            List names = (List) h.a(list).a((e<Account2, String>) HousePickerActivity::nameOf).a(com.a.a.b_2.a());
            // Names and ids come from the same list in the same order, so each position pairs a
            // name with its id.
            List ids = (List) h.a(list).a((e<Account2, Long>) HousePickerActivity::idOf).a(com.a.a.b_2.a());
            long longValue = (Long) h.a(list).a((g<Account2>) HousePickerActivity::isSelected).a((e<Account2, Long>) HousePickerActivity::selectedIdOf).d().b();
            // The id selected before the dialog opened is passed along with the new choice, so
            // onHouseSelected receives both.
            new SingleChoiceDialog(activity).setTitle(R.string.house).setItemsWithSelection(ids, names, Long.valueOf(longValue)).asList().setListener((SingleChoiceDialog.ChoiceListener) selectedId -> activity.onHouseSelected(longValue, selectedId)).show();
        } else {
            activity.startActivity(new Intent(activity, HousesListActivity.class));
        }
    }
}
