/*
 * Bundles a copy of a list of charges with their summed amount and one resource, or MIXED when the
 * charges span several resources.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ChargeGroup implements Serializable {
    public List<Charge> charges;
    public Resource resource;
    public double total;
    public String title;

    public ChargeGroup(List<Charge> charges) {
        this(charges, null);
    }

    /**
     * The list must be non-empty and every charge needs a meter, because with no charges the
     * distinct count is 0 and get(0) throws. total adds amounts from 0.0, e.g. 120.5 and 79.5 give
     * 200.0.
     */
    public ChargeGroup(List<Charge> charges, String title) {
        this.charges = new ArrayList<>(charges);
        // more than one distinct resource among the charges makes the group MIXED
        this.resource = com.annimon.stream.Stream.of(this.charges).map((com.annimon.stream.function.Function<Charge, Resource>) charge -> {
            return charge.meter.resource;
        }).distinct().count() > 1L ? Resource.MIXED : this.charges.get(0).meter.resource;

        this.total = (Double) com.annimon.stream.Stream.of(this.charges).map((com.annimon.stream.function.Function<Charge, Double>) charge -> {
            return charge.amount;
        }).reduce(Double.valueOf(0.0), (x, y) -> x + y);

        this.title = title;
    }
}
