/*
 * Base activity that asks before leaving with unsaved changes. Subclasses call markChanged as
 * edits happen, and it records a change only while dirty is set. Back or the home button either
 * finishes at once or shows a yes/no dialog: yes goes through canFinish, and no finishes directly.
 * The save menu item also finishes only when canFinish allows it.
 */
package org.briritia.domometer;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import org.briritia.domometer.dialog.MessageDialog;

public abstract class SaveConfirmActivity extends AppCompatActivity {
    /**
     * Private and never reassigned in this class, so whether the prompt shows depends only on
     * changed.
     */
    private boolean confirmOnExit = true;
    boolean dirty = false;
    private boolean changed = false;

    private void finishIfAllowed() {
        if (canFinish()) finish();
    }

    /**
     * Returning false keeps the activity open after the save menu item and after the dialog's yes
     * button; the default always allows finishing.
     */
    protected boolean canFinish() {
        return true;
    }

    protected final void markChanged() {
        // Edits made while dirty is false are not recorded, so they do not trigger the prompt.
        if (dirty) changed = true;
    }

    final void finishAfterSave() {
        finishIfAllowed();
    }

    @Override
    public void onBackPressed() {
        // With no recorded change the activity finishes without asking.
        if (!confirmOnExit || !changed) {
            finish();
        } else {
            // Unsaved changes: ask whether to save them before leaving
            new MessageDialog(this).setMessage(getString(R.string.save_changes_confirm)).setTitle(getString(R.string.warning)).setPositiveButton(R.string.yes, new SaveConfirmYesListener(this)).setNeutralButton(R.string.no, new SaveConfirmNoListener(this)).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button behaves like back, including the unsaved changes prompt.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_save:
                finishIfAllowed();
                break;
        }
        // super is still called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
