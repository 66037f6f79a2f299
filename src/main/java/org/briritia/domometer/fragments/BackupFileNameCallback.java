/*
 * Handles a choice in the backup options sheet by building a dated backup file name and opening
 * the save-file screen. The URI picked there goes to a BackupUriHandler, which gets this
 * callback's append flag as its full flag and the chosen option id as its post-export action.
 */
package org.briritia.domometer.fragments;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.briritia.domometer.SaveFileActivity;
import org.briritia.domometer.dialog.OptionsBottomDialog;

final class BackupFileNameCallback implements OptionsBottomDialog.OptionSelectedListener {
    private final BackupFileFragment fragment;
    private final boolean append;

    BackupFileNameCallback(BackupFileFragment fragment, boolean append) {
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public final void onOptionSelected(int id) {
        String format = "domometer-%s.bak";
        String file = new SimpleDateFormat("yyyy.MM.dd").format(Calendar.getInstance().getTime());
        String fileName = String.format(format, file);
        SaveFileActivity.start(
                fragment.getContext(),
                fileName,
                "application/octet-stream",
                new BackupUriHandler(fragment, append, id));
    }
}
