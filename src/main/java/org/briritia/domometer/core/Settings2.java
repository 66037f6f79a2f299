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
	public Long counterId = 0L;
	
	/**
	 * Tariff number of the readings shown
	 */
	public int year = 0;
	
	/**
	 * First month of the range shown
	 */
	public int minTariffIndex = 0;
	
	/**
	 * Last month of the range shown
	 */
	public int maxTariffIndex = 0;
	
	/**
	 * Whether notifications are enabled
	 */
	public boolean notificationsEnabled = true;
}
