/*
 * Task action that disconnects one storage, reading the fragment's activity when the action runs
 * rather than when it is built; DisconnectConfirmListener runs it through Tasks.taskOf.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dropbox.Storage;
import org.briritia.domometer.core.Tasks;

final class BackupDisconnectAction implements Tasks.ThrowingAction {
	private final BackupScheduledFragment fragment;
	private final Storage storage;

	BackupDisconnectAction(BackupScheduledFragment fragment, Storage storage) {
		this.fragment = fragment;
		this.storage = storage;
	}

	@Override
	public final void run() {
		BackupScheduledFragment fragment = this.fragment;
		this.storage.disconnect(fragment.getActivity());
	}
}
