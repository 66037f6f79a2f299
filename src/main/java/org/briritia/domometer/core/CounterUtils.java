package org.briritia.domometer.core;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import org.briritia.domometer.R;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Resource;

/**
 * Static helpers that map Resource, CounterType and CalculationType values to names, colors,
 * drawables and classification flags.
 */
public final class CounterUtils
{
	/**
	 * Get the full drawable id based on its resource id.
	 * 
	 * @param c Context
	 * @param resource Resource instance
	 * @return the drawable resource id
	 */
	public static int getDrawableId(Context c, Resource resource)
	{
		// The lowercased resource.toString() must equal a drawable file name; with the default
		// enum toString, COLD_WATER looks up "cold_water". getIdentifier returns 0 when no such
		// drawable exists.
		return c.getResources().getIdentifier(resource.toString().toLowerCase(), "drawable", c.getPackageName());
	}
	
	/**
	 * Get predefined color for service icon based on its resource.
	 * 
	 * @param resource instance
	 * @return color for chart, bill, etc. 
	 */
	public static int getColor(Resource resource)
	{
		// A resource with no case below keeps opaque black; a null resource throws
		// NullPointerException at the switch.
		int color = Color.rgb(0, 0, 0);
		
		switch (resource)
		{
			case COLD_WATER: color = Color.rgb(0, 128, 255); break;
			case HOT_WATER: color = Color.rgb(255, 0, 0); break;
			case PREHEAT_WATER: color = Color.rgb(255, 148, 148); break; 
			case ELECTRICITY: color = Color.rgb(255, 128, 0); break;
			case GAS: color = Color.rgb(100, 200, 255); break;
			case HEAT: color = Color.rgb(128, 128, 255); break;
			case DRAIN: color = Color.rgb(105, 68, 49); break;
			case LIGHTING: color = Color.rgb(255, 192, 0); break;
			case KEEPING: color = Color.rgb(178, 78, 0); break;
			case REPAIR: color = Color.rgb(184, 81, 154); break;
			case ELEVATOR: color = Color.rgb(72,189,196); break; 
			case ANTENNA: color = Color.rgb(140,84,142); break;
			case GARBAGE: color = Color.rgb(107,172,89); break;
			case INTERCOM: color = Color.rgb(210,194,146); break; 
			case SECURITY: color = Color.rgb(145,138,77); break; 
			case CONCIERGE: color = Color.rgb(242,121,166); break;
			case GARAGE: color = Color.rgb(253,137,85); break; 
			case SNOW_REMOVAL: color = Color.rgb(81,126,133); break; 
			case TV: color = Color.rgb(43,160,194); break; 
			case PHONE: color = Color.rgb(164,202,39); break; 
			case INTERNET: color = Color.rgb(88,137,183); break; 
			case HOTWATER_MAINT: color = Color.rgb(204,103,104); break;
			case OTHER: color = Color.rgb(155, 155, 155); break;
		}
		return color;		
	}

	/**
	 * Get a list of counter type names (localized strings).
	 * 
	 * @param c Context
	 * @return array with localized strings or an empty array (never null)
	 */
	public static ArrayList<String> getCounterTypeNames(Context c, ArrayList<Resource> types)
	{
		// Names come back in the order of types, one per entry, duplicates included.
		ArrayList<String> names = new ArrayList<String>();
		for (Resource type : types) {
			names.add(CounterUtils.getCounterTypeName(c, type));
		}
		return names;
	}
	
	/**
	 * Get the appropriate resource set for counter and/or service to provide to user in his choice.
	 * 
	 * @param type depending on counter/service value we use different resource sets
	 * @return array with resource options or an empty array (never null)
	 */
	public static ArrayList<Resource> getTypesFor(CounterType type)
	{
		ArrayList<Resource> values = new ArrayList<Resource>();
		values.add(Resource.COLD_WATER);
		values.add(Resource.HOT_WATER);
		values.add(Resource.ELECTRICITY);
		values.add(Resource.GAS);
		values.add(Resource.HEAT);
		// Counters get only the five metered resources; services, and any other type including
		// null, get the full list.
		if (type != CounterType.COUNTER) {
			values.add(Resource.DRAIN);
			values.add(Resource.LIGHTING);
			values.add(Resource.KEEPING);
			values.add(Resource.REPAIR);
			values.add(Resource.ELEVATOR);
			values.add(Resource.GARBAGE);
			values.add(Resource.PREHEAT_WATER);
			values.add(Resource.HOTWATER_MAINT);
			values.add(Resource.ANTENNA);
			values.add(Resource.INTERCOM);
			values.add(Resource.SECURITY);
			values.add(Resource.CONCIERGE);
			values.add(Resource.GARAGE);
			values.add(Resource.SNOW_REMOVAL);
			values.add(Resource.TV);
			values.add(Resource.PHONE);
			values.add(Resource.INTERNET);
			values.add(Resource.OTHER);
		}
		return values;
	}

	/**
	 * Check if the meter is a cold or hot water counter, or a cold or hot water
	 * service calculated by normative or by variable difference.
	 * 
	 * @param meter instance
	 * @return if both are true
	 */
	public static boolean isWaterCharge(Meter2 meter)
	{
		// Only cold and hot water qualify, and for services only the normative and
		// variable-difference modes.
		boolean coldOrHot = (meter.resource == Resource.COLD_WATER || meter.resource == Resource.HOT_WATER);	
		if (meter.type == CounterType.SERVICE) {
			coldOrHot = coldOrHot && (meter.readingMode == CalculationType.NORMATIVE_DAY || 
					                  meter.readingMode == CalculationType.NORMATIVE_MONTH ||
					                  meter.readingMode == CalculationType.VARIABLE_DIFFERENCE);
		} else {
			// A type that is neither SERVICE nor COUNTER makes this false.
			coldOrHot = coldOrHot && (meter.type == CounterType.COUNTER);
		}
		return coldOrHot;
	}
	
	/**
	 * Get a localized string for counter type.
	 * 
	 * @param c Context 
	 * @param resource instance
	 * @return localized name for counter
	 */
	public static String getCounterTypeName(Context c, Resource resource) {		
		String[] names = c.getResources().getStringArray(R.array.listCounterTypeNames);
		// The string array must be ordered by Resource.code; a code outside the array throws
		// ArrayIndexOutOfBoundsException.
		return names[resource.code];
	}
		
	/**
	 * Get a list of tarification type names (localized strings).
	 * 
	 * @param c Context
	 * @return array with localized strings or an empty array (never null)
	 */
	public static ArrayList<String> getTarificationTypeNames(Context c, ArrayList<CalculationType> types)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (CalculationType type : types) {
			// Same rule: listTarificationTypeNames is indexed by CalculationType.code, and it is
			// fetched again for every entry.
			names.add(c.getResources().getStringArray(R.array.listTarificationTypeNames)[type.code]);
		}
		return names;
	}	
	
	/**
	 * Does our {@link CalculationType} is sum value?
	 * 
	 * @param meter instance
	 * @return based on stored type value
	 */
	public static boolean isSumTarification(Meter2 meter) {		
		return meter.readingMode == CalculationType.CONSTANT_SUM || meter.readingMode == CalculationType.VARIABLE_SUM;
	}
	
	/**
	 * Does our {@link CalculationType} uses value?
	 * 
	 * @param meter instance
	 * @return based on stored type value
	 */
	public static boolean isSimpleTarification(Meter2 meter) {		
		// Everything but the two sum modes and FORMULA counts as simple, including SQUARE and a
		// null readingMode.
		return !isSumTarification(meter) && meter.readingMode != CalculationType.FORMULA;
	}

	/**
	 * Service or counter is calculated based on readings?
	 * 
	 * @param meter instance
	 * @return value
	 */
	public static boolean isReadingBased(Meter2 meter) {
		boolean isBased = false;
		
		// A null readingMode throws NullPointerException here.
		switch (meter.readingMode)
		{
			case CONSTANT_SUM:
			case VARIABLE_SUM:
			case FORMULA:
			case SQUARE:
			// default sits with the false cases, so a newly added mode is not reading-based until
			// it is listed below.
			default:
				isBased = false;
				break;
			
			case NORMATIVE_MONTH:
			case NORMATIVE_DAY:
			case VARIABLE_DIFFERENCE:
			case DEPENDENT:
			case READING:
				isBased = true;				
				break;			
		}
		return isBased;
	}

	/**
	 * Check if provided instance is gas counter or not.
	 * 
	 * @param instance to check
	 * @return value
	 */
	public static boolean isGasCounter(Meter2 instance) {
		return (instance.type == CounterType.COUNTER && instance.resource == Resource.GAS);
	}

	/**
	 * Check if provided instance is a reading based preheat service or a square based heat service.
	 * 
	 * @param instance to check
	 * @return value
	 */
	public static boolean isPreheatOrHeatService(Meter2 instance) {
		// Preheat water needs any reading-based mode, heat needs exactly SQUARE; counters never
		// qualify.
		return (instance.type == CounterType.SERVICE && ((instance.resource == Resource.PREHEAT_WATER && isReadingBased(instance)) || (instance.resource == Resource.HEAT && instance.readingMode == CalculationType.SQUARE)));
	}	
}
