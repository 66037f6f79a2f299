/*
 * ViewHolder for every row that ItemAdapter inflates. ItemTouchCallback uses it through
 * SeparatorController to show the row's separator views while the row is being dragged and to hide
 * them afterwards. Views are looked up on each call, and a layout without a separator view is
 * skipped rather than failing.
 */
package org.briritia.domometer.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.briritia.domometer.R;

public final class Callbacks extends RecyclerView.ViewHolder implements SeparatorController {

    public Callbacks(final View itemView) {
        super(itemView);
    }

    @Override
    public final void hideSeparators() {
        // Layouts without separators are tolerated by the null checks below.
        final View topSeparator = itemView.findViewById(R.id.separatorTop);
        final View bottomSeparator = itemView.findViewById(R.id.separatorTop);
        if (topSeparator != null) {
            topSeparator.setVisibility(View.GONE);
        }
        if (bottomSeparator != null) {
            bottomSeparator.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showSeparators() {
        final View topSeparator = itemView.findViewById(R.id.separatorTop);
        final View bottomSeparator = itemView.findViewById(R.id.separatorTop);
        if (topSeparator != null) {
            topSeparator.setVisibility(View.VISIBLE);
        }
        if (bottomSeparator != null) {
            bottomSeparator.setVisibility(View.VISIBLE);
        }
    }

}
