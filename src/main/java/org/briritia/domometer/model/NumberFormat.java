/*
 * Digit layout for meter values. maxValue is 10^digits minus one last-decimal step, e.g. 999999.99
 * for the defaults of 6 and 2.
 */
package org.briritia.domometer.model;

import java.io.Serializable;

public final class NumberFormat implements Serializable {
    public int digits = 6;
    public int decimals = 2;

    public final double maxValue() {
        return Math.pow(10, digits) - Math.pow(10, -decimals);
    }
}
