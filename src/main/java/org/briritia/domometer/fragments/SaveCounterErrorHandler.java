/*
 * Error callback for the counter save task. accept() treats the delivered object as a Throwable
 * and shows a database error dialog in the owning fragment's context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Consumer;
import org.briritia.domometer.dialog.ErrorDialog;

final class SaveCounterErrorHandler implements Consumer {
    private final CountersListFragmentBase owner;

    SaveCounterErrorHandler(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        ErrorDialog
                .showDatabaseError(owner.getContext(),
                        throwable);
    }
}
