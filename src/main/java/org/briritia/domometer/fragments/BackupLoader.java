/*
 * Task supplier that connects one storage with the fragment's current activity and returns the
 * connect result, which ConnectionResultHandler later casts to boolean.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dropbox.Storage;
import org.briritia.domometer.core.Tasks;

final class BackupLoader implements Tasks.ThrowingSupplier {
	private final BackupScheduledFragment fragment;
	private final Storage storage;

	BackupLoader(BackupScheduledFragment fragment, Storage storage) {
		this.fragment = fragment;
		this.storage = storage;
	}

	@Override
	public final Object get() {
		BackupScheduledFragment fragment = this.fragment;
		return this.storage.connect(fragment.getActivity());
	}
}
