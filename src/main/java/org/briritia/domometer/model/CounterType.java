/*
 * Meter kinds, each with a fixed numeric code that does not depend on declaration order.
 */
package org.briritia.domometer.model;

public enum CounterType {
    COUNTER(0),
    SERVICE(1),
    SINGLE(2);

    public final int code;

    CounterType(int code) {
        this.code = code;
    }
}
