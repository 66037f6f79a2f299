/*
 * Session id with its expiry in epoch milliseconds, compared against the current time.
 */
package org.briritia.domometer.saures;

public final class Session {
	public String sid;
	public long expires;
}
