/*
 * Long-click handler for an alarm row. It marks the row's schedule as selected in the fragment and
 * returns the fragment's answer as whether the long click was consumed.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.BackupSchedule;

final class ItemLongClickListener implements View.OnLongClickListener {
    private final AlarmsListFragment fragment;
    private final BackupSchedule item;

    ItemLongClickListener(AlarmsListFragment fragment, BackupSchedule item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return fragment.setSelectedAlarm(item);
    }
}
