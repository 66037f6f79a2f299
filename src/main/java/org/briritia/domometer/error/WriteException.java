/*
 * Final StorageException subtype that only passes its cause upward.
 */
package org.briritia.domometer.error;

public final class WriteException extends StorageException {

  public WriteException(Exception cause) {
    super(cause);
  }
}
