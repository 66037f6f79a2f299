/*
 * Final StorageException subtype whose only content is the wrapped cause.
 */
package org.briritia.domometer.error;

public final class IoException extends StorageException {

  public IoException(Exception cause) {
    super(cause);
  }
}
