/*
 * Row click handler that keeps the row's item and passes it to ListDialog.onItemClicked, which
 * forwards it and closes the dialog.
 */
package org.briritia.domometer.dialog;

import android.view.View;

final class ListItemClickListener implements View.OnClickListener {

    private final ListDialog dialog;
    private final Object item;

    ListItemClickListener(final ListDialog dialog, final Object item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        dialog.onItemClicked(item);
    }
}
