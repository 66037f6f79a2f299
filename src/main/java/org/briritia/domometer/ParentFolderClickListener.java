/*
 * Moves the file browser one directory up and reloads it; at a root directory nothing changes.
 */
package org.briritia.domometer;

import android.view.View;

import java.io.File;

final class ParentFolderClickListener implements View.OnClickListener {
    private final FileActivityBase activity;

    ParentFolderClickListener(FileActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FileActivityBase activity = this.activity;
        // getParentFile returns null for a root such as /, which leaves currentDir as it was.
        // Example: /storage/emulated/0 becomes /storage/emulated and the listing is reloaded.
        File parentFile = activity.currentDir.getParentFile();
        if (parentFile != null) {
            activity.currentDir = parentFile;
            activity.loadCurrentDir();
        }
    }
}
