/*
 * Final StorageException subtype that carries nothing beyond its cause.
 */
package org.briritia.domometer.error;

public final class ParseException extends StorageException {

  public ParseException(Exception cause) {
    super(cause);
  }
}
