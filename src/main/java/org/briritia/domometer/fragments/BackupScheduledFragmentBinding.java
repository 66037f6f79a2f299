/*
 * Fills the view fields of a BackupScheduledFragment from a layout and clears them again,
 * following the ButterKnife Unbinder contract. The constructor looks up ten views by id through
 * the Finder, each as a required view of a given type, so a missing or mistyped view fails binding
 * at once. unbind sets the same ten fields back to null and drops the target, which makes the
 * binding usable for one bind/unbind cycle.
 */
package org.briritia.domometer.fragments;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;
import org.briritia.domometer.controls.CloudStorageView;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.DaysListEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.TimeEditor;

/**
 * Binds the views of BackupScheduledFragment.
 */
public final class BackupScheduledFragmentBinding<T extends BackupScheduledFragment>
	implements Unbinder {
	/**
	 * Null after unbind; a second unbind call then throws IllegalStateException.
	 */
	protected T target;

	public BackupScheduledFragmentBinding(T target, Finder finder, Object source) {
		this.target = target;

		// The quoted field description is what the Finder puts in its error when the id is absent
		// or the view has another type.
		target.mEnabled = finder.findRequiredViewAsType(source,
			R.id.editEnabled, "field 'mEnabled'", BooleanValueEditor.class);

		target.mScheduleMode = finder.findRequiredViewAsType(source,
			R.id.editScheduleMode, "field 'mScheduleMode'", RadioListEditor.class);

		target.mDays = finder.findRequiredViewAsType(source,
			R.id.editDays, "field 'mDays'", DaysListEditor.class);

		target.mTime = finder.findRequiredViewAsType(source,
			R.id.editTime, "field 'mTime'", TimeEditor.class);

		target.mAttachments = finder.findRequiredViewAsType(source,
			R.id.editAttachments, "field 'mAttachments'", BooleanValueEditor.class);

		target.mNotifyMode = finder.findRequiredViewAsType(source,
			R.id.editNotify, "field 'mNotifyMode'", RadioListEditor.class);

		target.mControls = finder.findRequiredViewAsType(source,
			R.id.controls, "field 'mControls'", LinearLayout.class);

		// The three CloudStorageView fields come from three distinct ids, so each storage option
		// gets its own view.
		target.mLocalStorage = finder.findRequiredViewAsType(source,
			R.id.storageLocal, "field 'mLocalStorage'", CloudStorageView.class);

		target.mGoogleDrive = finder.findRequiredViewAsType(source,
			R.id.storageGoogleDrive, "field 'mGoogleDrive'", CloudStorageView.class);

		target.mDropbox = finder.findRequiredViewAsType(source,
			R.id.storageDropbox, "field 'mDropbox'", CloudStorageView.class);
	}

	@Override
	public final void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.mEnabled = null;
		target.mScheduleMode = null;
		target.mDays = null;
		target.mTime = null;
		target.mAttachments = null;
		target.mNotifyMode = null;
		target.mControls = null;
		target.mLocalStorage = null;
		target.mGoogleDrive = null;
		target.mDropbox = null;

		// Dropping the target is what makes a repeated unbind fail instead of silently clearing
		// fields again.
		this.target = null;
	}
}
