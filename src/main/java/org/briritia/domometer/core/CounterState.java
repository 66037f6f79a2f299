/*
 * Serializable holder for an id and three ints: from, to and step.
 */
package org.briritia.domometer.core;

import java.io.Serializable;

public final class CounterState implements Serializable {

    public Long id = 0L;
    public int from = 0;
    public int to = 0;
    public int step = 0;
}
