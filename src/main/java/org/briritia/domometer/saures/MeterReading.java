/*
 * Serializable row for one meter value of a flat, with its resource type, dates, tracked flag and
 * value position.
 */
package org.briritia.domometer.saures;

import java.io.Serializable;

import org.briritia.domometer.model.Resource;

@SuppressWarnings("WeakerAccess")
public final class MeterReading implements Serializable {
	public String label;
	public String serialNumber;
	public long flatId;
	public Resource type;
	public double value;
	public String requestDate;
	public String readoutDate;
	public boolean enabled;
	public int valueIndex;
}
