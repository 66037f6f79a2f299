/*
 * Mutable accumulator for one billing period. It holds the charges and statements lists, current
 * and previous totals, and a serial that MonthSummary turns into its monthYear.
 */
package org.briritia.domometer.model;

import java.util.ArrayList;

import org.briritia.domometer.Formatter;

public final class Calculation {
    public ArrayList<Charge> charges;
    public double amount;
    public double prevAmount;
    public double payed;
    public double prevPayed;
    public double charged;
    public double prevCharged;
    public int serial;
    public ArrayList<Statement> statements;
    public int unpaidCount;

    /**
     * serial starts as Formatter.currentMonth(). MonthSummary copies it into monthYear.
     */
    public Calculation() {
        // Both lists start empty, so callers can add to or count them without null checks.
        charges = new ArrayList<>();
        statements = new ArrayList<>();
        serial = Formatter.currentMonth();
    }
}
