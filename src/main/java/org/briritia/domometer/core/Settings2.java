package org.briritia.domometer.core;

import java.io.Serializable;

/**
 * Serialized with no explicit serialVersionUID, so changing its fields can make previously stored
 * instances unreadable.
 */
public final class Settings2 implements Serializable
{
	/**
	 * Last active counter 
	 */
	public Long lastCounterId = 0L;
	
	/**
	 * Charge sort order
	 */
	public int sortOrder = 0;
	
	/**
	 * View mode of the charge screen
	 */
	public int viewMode = 0;
	
	/**
	 * Chart type used to display month consumption
	 */
	public int chartType = 0;
	
	/**
	 * Whether notifications are enabled
	 */
	public boolean notificationsEnabled = true;
}
