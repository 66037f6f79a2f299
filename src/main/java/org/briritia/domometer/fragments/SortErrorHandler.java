/*
 * Error callback for the task that saves the sorted order. accept() treats the delivered object as
 * a Throwable and shows a database error dialog.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Consumer;
import org.briritia.domometer.dialog.ErrorDialog;

final class SortErrorHandler implements Consumer {
    private final CountersListFragmentBase owner;

    SortErrorHandler(CountersListFragmentBase owner) {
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
