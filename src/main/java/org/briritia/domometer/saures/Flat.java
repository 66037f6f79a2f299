/*
 * Plain holder for a flat's id and its display title.
 */
package org.briritia.domometer.saures;

public final class Flat {
    public long id;
    public String title;
}
