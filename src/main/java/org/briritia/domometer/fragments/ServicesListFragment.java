/*
 * Configures the shared counters list for SERVICE counters. It supplies only the counter type and
 * three string-resource texts: the title, the delete confirmation and the empty-list message.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.R;
import org.briritia.domometer.model.CounterType;

public class ServicesListFragment extends CountersListFragmentBase {

    @Override
    protected final CounterType getCounterType() {
        return CounterType.SERVICE;
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.services_list_title);
    }

    @Override
    protected final String getDeleteMessage() {
        return getString(R.string.dialog_delete_service_confirm);
    }

    @Override
    protected final String getEmptyMessage() {
        return getString(R.string.services_list_empty);
    }
}
