/*
 * Serializable list view state, defaulting to index 0, ascending order and details shown.
 */
package org.briritia.domometer.core;

import java.io.Serializable;

public final class ListState implements Serializable {
    public int selectedIndex = 0;
    public boolean sortAscending = true;
    public boolean showDetails = true;
}
