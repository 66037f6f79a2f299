/*
 * Mutable holder of public fields: id and level lists, a Calculation range, and label and value
 * strings.
 */
package org.briritia.domometer.core;

import java.util.List;

import org.briritia.domometer.model.Calculation;

public final class Filter2 {
    public List<Long> ids;
    public List<Integer> levels;
    public Calculation range;
    public String label;
    public String value;
}
