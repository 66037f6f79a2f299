/*
 * Serializable holder for an id, from and to ints, and an enabled flag that starts true.
 */
package org.briritia.domometer.core;

import java.io.Serializable;

public final class ReadingState implements Serializable {

    public Long id = 0L;
    public int from = 0;
    public int to = 0;
    public boolean enabled = true;
}
