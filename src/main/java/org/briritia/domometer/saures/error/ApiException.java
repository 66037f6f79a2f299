/*
 * Checked exception that carries only a message string and no cause.
 */
package org.briritia.domometer.saures.error;

public final class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
