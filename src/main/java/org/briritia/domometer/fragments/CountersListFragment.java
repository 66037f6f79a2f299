/*
 * Lists counters of type CounterType.COUNTER. It fills the four hooks of CountersListFragmentBase
 * with that type and with the title, delete-confirmation and empty-list texts from resources,
 * which the base class uses for filtering, the title bar and its dialogs.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.R;
import org.briritia.domometer.model.CounterType;

public class CountersListFragment extends CountersListFragmentBase {

    @Override
    protected CounterType getCounterType() {
        return CounterType.COUNTER;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.counters_list_title);
    }

    @Override
    protected String getDeleteMessage() {
        return getString(R.string.dialog_delete_counter_confirm);
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.counters_list_empty);
    }

}
