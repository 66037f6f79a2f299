/*
 * Checked exception built from a message string alone, without a cause.
 */
package org.briritia.domometer.saures.error;

public final class ResponseException extends Exception {
    public ResponseException(String message) {
        super(message);
    }
}
