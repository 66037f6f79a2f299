/*
 * Callbacks fired with adapter positions when a row is dragged onto another row or swiped away.
 */
package org.briritia.domometer.list;

public interface ItemTouchListener {

    public void onItemSwipe(final int position);

    public void onItemMove(final int fromPosition, final int toPosition);

}
