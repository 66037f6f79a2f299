/*
 * Click listener for one alarms-list row. It keeps the fragment and that row's BackupSchedule, and
 * a click passes the schedule to openAlarmEditor.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.BackupSchedule;

final class ItemClickListener implements View.OnClickListener {
    private final AlarmsListFragment listener;
    private final BackupSchedule item;

    ItemClickListener(AlarmsListFragment listener, BackupSchedule item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        listener.openAlarmEditor(item);
    }
}
