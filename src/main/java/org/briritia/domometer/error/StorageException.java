/*
 * Abstract checked exception whose sole constructor requires a wrapped cause.
 */
package org.briritia.domometer.error;

public abstract class StorageException extends Exception {

  public StorageException(Exception cause) {
    super(cause);
  }
}
