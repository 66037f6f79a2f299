/*
 * Binds seven child views of a CloudStorageView to its fields and later clears them. The
 * constructor looks each view up by id in source and stores it on target. unbind nulls those
 * fields and drops target, so each instance can be unbound once.
 */
package org.briritia.domometer.controls;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class CloudStorageViewUnbinder<T extends CloudStorageView> implements Unbinder {
  protected T target;

  public CloudStorageViewUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name is the label used in that failure.
    target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", LinearLayout.class);
    target.mStorageName = finder.findRequiredViewAsType(source, R.id.storageName, "field 'mStorageName'", TextView.class);
    target.mEnabledText = finder.findRequiredViewAsType(source, R.id.enabledText, "field 'mEnabledText'", TextView.class);
    target.mAccountLabel = finder.findRequiredViewAsType(source, R.id.accountLabel, "field 'mAccountLabel'", TextView.class);
    target.mAccountName = finder.findRequiredViewAsType(source, R.id.accountName, "field 'mAccountName'", TextView.class);
    target.mLastUploadLabel = finder.findRequiredViewAsType(source, R.id.lastUploadLabel, "field 'mLastUploadLabel'", TextView.class);
    target.mLastUploadTime = finder.findRequiredViewAsType(source, R.id.lastUploadTime, "field 'mLastUploadTime'", TextView.class);
  }

  @Override public final void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContentView = null;
    target.mStorageName = null;
    target.mEnabledText = null;
    target.mAccountLabel = null;
    target.mAccountName = null;
    target.mLastUploadLabel = null;
    target.mLastUploadTime = null;

    this.target = null;
  }
}
