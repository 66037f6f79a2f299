/*
 * Background step of a restore. It hands the picked backup Uri and the application context to
 * BackupManager.restoreBackup and returns that result, which RestoreResultHandler later reads as a
 * Boolean.
 */
package org.briritia.domometer;

import android.net.Uri;

import org.briritia.domometer.core.BackupManager;
import org.briritia.domometer.core.Tasks;

final class RestoreBackupLoader implements Tasks.ThrowingSupplier
{
	private final RestoreActivity activity;
	private final Uri uri;

	RestoreBackupLoader(final RestoreActivity activity, final Uri uri)
	{
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public Object get()
	{
		final RestoreActivity activity = this.activity;
		final Uri uri = this.uri;
		return BackupManager.restoreBackup(activity.getApplicationContext(), uri);
	}
}
