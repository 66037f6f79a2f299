/*
 * Describes a meter with its title, count, period, rate, active flag, list of reading ids, payment
 * details and timestamp. The no-argument constructor fills non-null defaults, and the copy
 * constructor makes an independent copy of the list and the payment details.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Модель счетчика
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class Meter implements Serializable {

    public long id;
    public String title;
    public int count;
    public int period;
    public double rate;
    public boolean active;
    public ArrayList<Long> readingIds;
    public PaymentDetails payment;
    public long timestamp;

    /**
     * Конструктор
     */
    public Meter() {
        this.title = "";
        this.count = 0;
        this.period = 0;
        this.rate = 0;
        this.readingIds = new ArrayList<>();

        this.active = true;
        this.payment = new PaymentDetails();
    }

    /**
     * Конструктор
     *
     * @param other Исходный объект
     */
    public Meter(Meter other) {
        this.active = other.active;
        this.timestamp = other.timestamp;
        this.id = other.id;
        this.title = other.title;
        this.count = other.count;
        this.rate = other.rate;
        // A new list and a new PaymentDetails mean edits to the copy don't reach the original; a
        // null list or payment in the source throws here.
        this.readingIds = new ArrayList<>(other.readingIds);
        this.period = other.period;
        this.payment = new PaymentDetails(other.payment);
    }
}
