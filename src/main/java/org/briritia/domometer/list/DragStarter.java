/*
 * Hook the drag handle's touch listener calls to begin dragging a row.
 */
package org.briritia.domometer.list;

import android.support.v7.widget.RecyclerView;

public interface DragStarter {

    void startDrag(final RecyclerView.ViewHolder holder);

}
