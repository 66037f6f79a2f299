/*
 * Click listener bound to a single file at construction; every click forwards that file to the
 * activity's onFileClicked, so each list item needs its own instance.
 */
package org.briritia.domometer;

import android.view.View;

import java.io.File;

final class FileClickListener implements View.OnClickListener {
    private final FileActivityBase activity;
    private final File file;

    FileClickListener(FileActivityBase activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick(View view) {
        activity.onFileClicked(file);
    }
}
