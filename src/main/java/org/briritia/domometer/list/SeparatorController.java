/*
 * Lets ItemTouchCallback show a row's separators during a drag and hide them afterwards.
 */
package org.briritia.domometer.list;

public interface SeparatorController {

    void showSeparators();

    void hideSeparators();

}
