package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.briritia.domometer.Formatter;

public final class Statement implements Serializable {
    public Meter reading;
    public long timestamp;
    public double amountDue;
    public double totalCharged;
    public double chargedAmount;
    public double surcharge;
    public double remainder;
    public double debt;
    public ArrayList<Long> counterIds;
    public ArrayList<ChargeGroup> groups;
    public ArrayList<String> labels;
    public String note;
    public boolean closed;
    public int sequence;
    public String title;

    public Statement() {
        timestamp = 0;
        counterIds = new ArrayList<>();
        groups = new ArrayList<>();
        labels = new ArrayList<>();
        closed = false;
        sequence = Formatter.currentMonth();
    }

    /**
     * Copies the reading and its readingIds, so later edits to the source do not reach this
     * statement. timestamp stays 0 and closed false, and the given sequence replaces currentMonth().
     */
    public Statement(Meter reading, int sequence) {
        groups = new ArrayList<>();
        labels = new ArrayList<>();
        this.reading = new Meter(reading);
        counterIds = new ArrayList<>(reading.readingIds);
        this.sequence = sequence;
    }
}
