/*
 * Final StorageException subtype holding just the exception it wraps.
 */
package org.briritia.domometer.error;

public final class ReadException extends StorageException {

  public ReadException(Exception cause) {
    super(cause);
  }
}
