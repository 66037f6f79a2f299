/*
 * Receives the file list produced by a task and passes it to the activity's adapter, which
 * replaces the items shown.
 */
package org.briritia.domometer;

import java.util.List;

import org.briritia.domometer.core.Tasks;

final class FileListListener implements Tasks.Consumer {
    private final FileActivityBase activity;

    FileListListener(FileActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        FileActivityBase activity = this.activity;
        List list = (List) value;
        activity.adapter.setItems(list);
    }
}
