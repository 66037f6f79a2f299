/*
 * View binding for the backup file screen. The constructor finds the full-backup editor and the
 * backup button in the source view and sends debounced button clicks to the fragment's
 * onBackupClicked. unbind undoes each of these steps.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.R;
import org.briritia.domometer.editors.BooleanValueEditor;

public final class BackupFileFragmentBinding<T extends BackupFileFragment> implements Unbinder {
  protected T target;

  private View backupButton;

  public BackupFileFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.editFullBackup = finder.findRequiredViewAsType(source, R.id.editFullBackup, "field 'editFullBackup'", BooleanValueEditor.class);
    backupButton = finder.findRequiredView(source, R.id.btnBackup, "method 'onBackupClicked'");
    backupButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBackupClicked(p0);
      }
    });
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // Because target is read before it is cleared, a second unbind call fails here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editFullBackup = null;

    backupButton.setOnClickListener(null);
    backupButton = null;

    this.target = null;
  }
}
