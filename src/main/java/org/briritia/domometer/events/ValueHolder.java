/*
 * Wraps one mutable int in a public field, set by the constructor.
 */
package org.briritia.domometer.events;

public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
