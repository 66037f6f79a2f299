/*
 * Checked exception holding just a message; no cause is attached.
 */
package org.briritia.domometer.saures.error;

public final class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
