/*
 * Keeps an in-memory copy of houses, counters, bills and per-month calculations read from
 * DomometerDatabase, and recomputes every month's charges and balances from it. reload2 fills the
 * maps, groups readings and statements into months keyed by month number, then calls recalculate2.
 * recalculate2 walks the months in ascending order and carries counter values, consumptions and
 * bill balances from each month into the next. The save and update methods write one change to the
 * database, patch the maps, and most then rerun recalculate2 so the totals stay consistent. Every
 * database call sits between preferences.open() and a close() in a finally block, and the one
 * shared instance comes from getInstance().
 */
package org.briritia.domometer.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.database.DomometerDatabase;
import org.briritia.domometer.events.IdleMarker;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.events.Unused;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.BackupSchedule;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.ChargeGroup;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.DifferenceSummary;
import org.briritia.domometer.model.EmailReport;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Note;
import org.briritia.domometer.model.PrintReport;
import org.briritia.domometer.model.Resource;
import org.briritia.domometer.model.SmsMessage;
import org.briritia.domometer.model.Statement;
import org.briritia.domometer.model.Tariff;

/**
 * The constructor is private, so instances come only from getInstance(); all maps are public and
 * are changed in place by the methods below.
 */
public class ReadingCache {

	private static final String TAG = ReadingCache.class.getSimpleName();

	
	/**
	 * Houses are keyed by accountId, counters by counterId and bills by id; reload2 clears and
	 * refills each map, and the save methods patch single entries.
	 */
	public HashMap<Long, Account2> houses;
	public HashMap<Long, Meter2> counters;
	public HashMap<Long, Meter> bills;
	/**
	 * Months are keyed by month number, the same value as Calculation.serial, Charge.tariffIndex
	 * and Statement.sequence; ensureRoom adds a missing month and recalculate2 processes the
	 * months in ascending key order.
	 */
	public HashMap<Integer, Calculation> rooms;
	
	
	/**
	 * Database handle used by every method; each use opens it and closes it in finally. Nested
	 * calls, as in deleteCounter calling reload2, open and close it again inside the outer open.
	 */
	public DomometerDatabase preferences;
	
	
	/**
	 * Created on the first getInstance() call.
	 */
	private static ReadingCache instance = null;
	
	
	
	/**
	 * Ready-made filters for getCountersFiltered: all accepts every counter, the active ones also
	 * require Meter2.enabled, and the type ones compare Meter2.type with COUNTER, SERVICE or
	 * SINGLE.
	 */
	public static final class CounterFilters {
		public static com.annimon.stream.function.Predicate<Meter2> all = counter -> alwaysTrue();
		public static com.annimon.stream.function.Predicate<Meter2> active = counter -> counter.enabled;
		public static com.annimon.stream.function.Predicate<Meter2> counterType = counter -> counter.type == CounterType.COUNTER;
		public static com.annimon.stream.function.Predicate<Meter2> serviceType = counter -> counter.type == CounterType.SERVICE;
		public static com.annimon.stream.function.Predicate<Meter2> notSingle = counter -> counter.type != CounterType.SINGLE;
		public static com.annimon.stream.function.Predicate<Meter2> activeNotSingle = counter -> counter.enabled && counter.type != CounterType.SINGLE;
		public static com.annimon.stream.function.Predicate<Meter2> activeCounter = counter -> counter.enabled && counter.type == CounterType.COUNTER;
		public static com.annimon.stream.function.Predicate<Meter2> activeService = counter -> counter.enabled && counter.type == CounterType.SERVICE;
	}
	
	
	/**
	 * The maps start empty; nothing is loaded until reload2 runs.
	 */
	private ReadingCache() {
		this.houses = new HashMap<Long, Account2>();
		this.counters = new HashMap<Long, Meter2>();
		this.bills = new HashMap<Long, Meter>();
		this.rooms = new HashMap<Integer, Calculation>();
		this.preferences = DomometerDatabase.getInstance();
	}

	public static ReadingCache getInstance() {
		ReadingCache result = instance;
		// The second null check inside the lock makes a caller that waited on the lock reuse the
		// instance built by the caller that entered first.
		if (result == null) {
			synchronized (ReadingCache.class) {
				result = instance;
				if (result == null) {
					result = new ReadingCache();
					instance = result;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Months in ascending serial order, the order recalculate2 needs so that each month can pass
	 * its values on to the next.
	 */
	private ArrayList<Calculation> getDefaultRooms() {
		return getRoomsSorted(1);
	}

	/**
	 * Orders counters by type code ascending, then by counterIndex descending, then by counterId
	 * ascending; two counters of one type with counterIndex 5 and 2 put the 5 first. Statement
	 * groups are ordered with it by their first charge's counter.
	 */
	static int compareCounters(Meter2 p1, Meter2 p2) {
		int result = p1.type != p2.type ? p1.type.code - p2.type.code
				: p2.counterIndex == p1.counterIndex ? (int) (p1.counterId - p2.counterId) : p2.counterIndex - p1.counterIndex;
		return result;
	}

	/**
	 * Collects the tariffs of every charge in every month for one counter and tariff number; order
	 * 1 sorts them by Tariff.variant ascending and -1 descending.
	 */
	public final ArrayList<Tariff> getTariffsForReading(Long lid, int tariffNumber, int order) {
		return com.annimon.stream.Stream.of(rooms.values())
				.flatMap((com.annimon.stream.function.Function<Calculation, com.annimon.stream.Stream<Charge>>) ReadingCache::streamReadings)
				.filter((com.annimon.stream.function.Predicate<Charge>) c ->
		 c.meter.counterId == lid.longValue() && c.tariffNumber == tariffNumber
		).map((com.annimon.stream.function.Function<Charge, Tariff>) item -> item.tariff).sorted((f, s) ->
		order * (f.variant - s.variant)
		).collect(com.annimon.stream.Collectors.toCollection((com.annimon.stream.function.Supplier<ArrayList<Tariff>>) ArrayList::new));
	}
	
	/**
	 * Reads the alarm schedules; selectActive is passed on to getAlarms unchanged, and a database
	 * exception propagates after close runs.
	 */
	public final ArrayList<BackupSchedule> loadHistory(boolean selectActive) throws Exception {

		ArrayList<BackupSchedule> result = new ArrayList<BackupSchedule>();
		try {
			preferences.open();

			result = preferences.getAlarms(selectActive);
		} finally {
			preferences.close();
		}
		return result;
	}

	/**
	 * Prices one charge. Consumption always comes from computeCharge. The sum comes from the fixed
	 * or entered amount for sum tarification, from the formula in FORMULA mode, or otherwise from
	 * the tariff tiers. all is the month's charge list, which the dependent, formula and
	 * shared-limit cases need.
	 */
	public final DifferenceSummary calculateDetails(Charge reading, List<Charge> all) {

		DifferenceSummary ats = new DifferenceSummary();
		ats.consumption = computeCharge(reading, all);

		Tariff t = reading.tariff;
		// Each discount is a percentage turned into a multiplier; a discount of 15 gives 0.01 * 85
		// = 0.85. sn scales rate, sv scales rate1 and se scales rate2.
		double sn = 0.01 * (100.0d - t.discount);
		double sv = 0.01 * (100.0d - t.discount1);
		double se = 0.01 * (100.0d - t.discount2);

		// For sum tarification, CONSTANT_SUM takes the stored constantSum and VARIABLE_SUM the
		// entered amount; any other mode leaves sum as DifferenceSummary was built.
		if (CounterUtils.isSumTarification(reading.meter)) {
			switch (reading.meter.readingMode) {
			case CONSTANT_SUM:
				ats.sum = reading.constantSum;
				break;
			case VARIABLE_SUM:
				ats.sum = reading.amount;
				break;
			default:
				break;
			}
		} else if(reading.meter.readingMode == CalculationType.FORMULA) {

			// The formula reads all charges of the month, which is why recalculate2 prices the
			// charges named in a formula before this one.
			ats.sum = FormulaEvaluator.evaluate(reading.formula, all);
			
		} else {
			// volume the tariff is applied to
			double rs = ats.consumption;

			double cf = 1.0d;
			// With limitType 2 the tier limits apply to the counter's total over all its charges
			// in the month, and this charge keeps its share cf of each tier volume.
			if(t.limitType == 2) {
				
				// share of this reading's consumption in the total of all readings of the same counter
				rs = com.annimon.stream.Stream.of(all).filter((com.annimon.stream.function.Predicate<Charge>) c -> c.meter.counterId == reading.meter.counterId)
						.map((com.annimon.stream.function.Function<Charge, Double>) c -> computeCharge(c, all))
						.reduce(Double.valueOf(0.0), (t1, t2) -> t1 + t2);
				
				// Own consumption 30 out of a total of 120 gives rs 120 and cf 0.25; a zero total
				// keeps cf at 1 to avoid dividing by zero.
				cf = rs != 0.0d ? ats.consumption / rs : 1.0d;
			}
			
			
			
			// Reset here because the tier branches build the sum; a tariffType other than 0, 1 or
			// 2 leaves it at 0.
			ats.sum = 0.0d;

			// Flat tariff: the whole volume at rate with discount sn.
			if (t.tariffType == 0) {
				ats.sum = t.rate * rs * sn;
			}

			// Two tiers: volume up to limit1 at rate1, the rest at rate. With limit1 100, rs 150
			// and cf 1 this gives normativeVolume 100 at rate1 * sv and excessVolume 50 at rate *
			// sn.
			if (t.tariffType == 1) {

				double nm = t.limit1;
				// limitType 1 makes the limit a daily one, multiplied by the number of days in the
				// charge's month.
				if (t.limitType == 1) {
					nm = nm * Formatter.daysInMonth(reading.tariffIndex);
				}

				if (rs <= nm) {

					ats.normativeVolume = rs * cf;
					ats.normativeSum = ats.normativeVolume * t.rate1 * sv;
					ats.sum = ats.normativeSum;
				} else {
					ats.normativeVolume = nm * cf;
					ats.excessVolume = (rs - nm) * cf;
					ats.normativeSum = ats.normativeVolume * t.rate1 * sv;
					ats.excessSum = ats.excessVolume * t.rate * sn;

					ats.sum = ats.normativeSum + ats.excessSum;
				}
			}

			// Three tiers: up to limit1 at rate1, from limit1 to limit2 at rate2, and above limit2
			// at rate. Limits 100 and 200 with a consumption of 250 and no shared limit (so rs
			// equals consumption, cf 1) give volumes 100, 100 and 50.
			if (t.tariffType == 2) {

				double nm = t.limit1;
				double nv = t.limit2;
				if (t.limitType == 1) {
					int n = Formatter.daysInMonth(reading.tariffIndex);

					nm = nm * n;
					nv = nv * n;
				}

				if (rs <= nm) {

					ats.normativeVolume = rs * cf;
					ats.normativeSum = ats.normativeVolume * t.rate1 * sv;
					ats.sum = ats.normativeSum;
				} else if (rs > nm && rs <= nv) {

					ats.normativeVolume = nm * cf;
					ats.secondVolume = (rs - nm) * cf;
					ats.normativeSum = ats.normativeVolume * t.rate1 * sv;
					ats.secondSum = ats.secondVolume * t.rate2 * se;

					ats.sum = ats.normativeSum + ats.secondSum;
				} else {
					ats.normativeVolume = nm * cf;
					ats.secondVolume = (nv - nm) * cf;
					ats.thirdVolume = (ats.consumption - nv) * cf;
					ats.normativeSum = ats.normativeVolume * t.rate1 * sv;
					ats.secondSum = ats.secondVolume * t.rate2 * se;
					ats.thirdSum = ats.thirdVolume * t.rate * sn;

					ats.sum = ats.normativeSum + ats.secondSum + ats.thirdSum;
				}
			}
			
			
			// Gas sums, including each tier sum, are scaled by the temperature coefficient; values
			// 1 and 0 both skip the scaling.
			if (CounterUtils.isGasCounter(reading.meter)) {
				if (reading.temperatureCoefficient != 1.0d && reading.temperatureCoefficient != 0.0d) {
					double ng = reading.temperatureCoefficient;

					ats.sum = ats.sum * ng;
					ats.excessSum = ats.excessSum * ng;
					ats.thirdSum = ats.thirdSum * ng;
					ats.normativeSum = ats.normativeSum * ng;
					ats.secondSum = ats.secondSum * ng;
				}
			}
			// Heating sums are scaled the same way by heatEnergyNorm, after any gas scaling; 1 and
			// 0 again leave them unchanged.
			if (CounterUtils.isPreheatOrHeatService(reading.meter)) {
				if (reading.heatEnergyNorm != 1.0d && reading.heatEnergyNorm != 0.0d) {
					double nt = reading.heatEnergyNorm;

					ats.sum = ats.sum * nt;
					ats.excessSum = ats.excessSum * nt;
					ats.thirdSum = ats.thirdSum * nt;
					ats.normativeSum = ats.normativeSum * nt;
					ats.secondSum = ats.secondSum * nt;
				}
			}

		}

		return ats;
	}

	/**
	 * Returns the consumption volume of one charge. Counter charges take rawValue minus
	 * initialValue, corrected for roll-over and scaled by the transformation ratio, and a NaN on
	 * either side gives 0. Charges of other types take the volume from their reading mode.
	 */
	static double computeCharge(Charge reading, List<Charge> all) {
		
		double nr = 0.0d;
		
		if (reading.meter.type == CounterType.COUNTER && !Double.isNaN(reading.rawValue) && !Double.isNaN(reading.initialValue)) {
			double cd = reading.rawValue - reading.initialValue;

			if (cd < 0.0d) {

				// A drop larger than a quarter of the counter's range counts as a roll-over past
				// its maximum. With 5 digits the range is 100000: initial 99990 and raw 12 give cd
				// -99978 and nr 22, while initial 1000 and raw 990 stay a plain drop of -10.
				double nm = Math.pow(10.0d, reading.meter.format.digits);

				if (Math.abs(cd) > nm / 4.0d) {
					// counter rolls over
					nr = cd + Math.pow(10.0d, reading.meter.format.digits);
				} else {
					// counter value decreased
					nr = cd;
				}
			} else {
				// counter is increasing
				nr = cd;
			}

			// transformation ratio for electricity
			if (reading.meter.resource == Resource.ELECTRICITY) {
				// Ratios of 1 and 0 both leave the volume unchanged; the heat ratio below follows
				// the same rule.
				if (reading.meter.electricityTransformation != 1.0d && reading.meter.electricityTransformation != 0.0d) {
					nr = nr * reading.meter.electricityTransformation;
				}
			}
			// ratio for heat
			else if (reading.meter.resource == Resource.HEAT) {
				if (reading.meter.heatTransformation != 1.0d && reading.meter.heatTransformation != 0.0d) {
					nr = nr * reading.meter.heatTransformation;
				}
			}

		} else if (reading.meter.type != CounterType.COUNTER) {
			switch (reading.meter.readingMode) {
			case NORMATIVE_MONTH:
				nr = reading.normativeMonth;
				break;
			case NORMATIVE_DAY:
				// The daily norm times the days in the charge's month, so 2.5 per day in a 30-day
				// month gives 75.
				nr = reading.normativeDay * Formatter.daysInMonth(reading.tariffIndex);
				break;
			case DEPENDENT:
				// sum of the consumptions of the source counters
				nr = com.annimon.stream.Stream.of(all).filter((com.annimon.stream.function.Predicate<Charge>) c -> {
					return reading.sources.contains(c.meter.counterId);
				}).map((com.annimon.stream.function.Function<Charge, Double>) c -> {
					return c.difference;
				}).reduce(Double.valueOf(0.0), (d1, d2) -> d1 + d2);
				break;
				
			case RESIDENTS_COUNT:
				nr = (double) reading.residentsCount;
				break;
				
			case DAYS_COUNT:
				nr = (double) Formatter.daysInMonth(reading.tariffIndex);
				break;
				
			case SQUARE:
				nr = (double) reading.square;
				break;
				
			// Other modes keep the difference already stored on the charge.
			default:
				nr = reading.difference;
				break;
			}
		} else {
			nr = 0.0d;
		}
		
		return nr;
	}

	/**
	 * Recalculates the charges and balances of all months
	 */
	public final void recalculate2() {

		// Walks the months in ascending order. For each month it orders the charges so that
		// dependency sources come first, fills in the previous month's values and consumptions,
		// and prices every charge. It then groups and totals the statements and carries each
		// bill's balance forward. The two timestamps measure the whole pass.
		long m1 = new Date().getTime();
		
		// previous month totals
		double pp = 0.0d;
		// pp, pc and pa hold the previous month's amount, payed and charged totals; they start at
		// 0 for the first month and become prevAmount, prevPayed and prevCharged of the next one.
		double pc = 0.0d;
		double pa = 0.0d;

		// previous values of the counters,
		// keys are counter keys in the form "cid.tnn"
		HashMap<String, Double> lvc = new HashMap<>();

		// previous consumptions of the counters, same keys
		HashMap<String, Double> lac = new HashMap<>();

		// keys are bill Id
		HashMap<Long, Double> lbc = new HashMap<>();

		// lvc, lac and lbc only move forward, so each month sees the values left by the month
		// before it.
		ArrayList<Calculation> rs = getDefaultRooms();

		// start with the last values stored on the counters
		for (Meter2 c : counters.values()) {
			// Seeds previous values from each counter's stored initialValues, keyed like "7.1" for
			// counter 7, tariff 1; initialValues must hold at least tariffsCount entries.
			for (int i = 0; i < c.tariffsCount; i++) {
				lvc.put(String.format("%d.%d", c.counterId, i), c.initialValues.get(i));
			}
		}

		// start with the initial balances of the bills
		for (Meter bill : bills.values()) {
			// Each bill's starting balance is its rate field.
			lbc.put(bill.id, bill.rate);
		}

		for (Calculation room : rs) {
			room.charged = 0.0d;
			room.prevCharged = pa;
			room.prevAmount = pp;
			room.prevPayed = pc;

			// FIRST, BUILD THE DEPENDENCY GRAPH USING COUNTER
			// DEPENDENCIES ENCODED IN THE READING
			List<Long> ids = com.annimon.stream.Stream.of(room.charges).map((com.annimon.stream.function.Function<Charge, Long>) e -> e.meter.counterId)
					.distinct().collect(com.annimon.stream.Collectors.toList());

			// The graph covers the distinct counters of this month. A DEPENDENT charge depends on
			// its sources, and a FORMULA charge depends on every charge whose sum or consumption
			// label appears among the formula's variables. Sources without a charge in this month
			// stay out of the graph.
			TopologicalSorter<Long> dg = new TopologicalSorter<>(ids);

			for (int i = 0; i < room.charges.size(); i++) {

				Charge re = room.charges.get(i);

				if (re.meter.readingMode == CalculationType.DEPENDENT) {
					for (int j = 0; j < re.sources.size(); j++) {
						// the source counter has a reading in this month
						if (ids.contains(re.sources.get(j))) {
							dg.addDependency(re.meter.counterId, re.sources.get(j));
						}
					}
				} else if(re.meter.readingMode == CalculationType.FORMULA) {
					
					for (int j = 0; j < room.charges.size(); j++) {
						Charge ii = room.charges.get(j);
						
						if (re.formula.variables.contains(ii.sumLabel()) || re.formula.variables.contains(ii.consumptionLabel()))
							dg.addDependency(re.meter.counterId, ii.meter.counterId);
					}
				}
			}

			// AFTER WE FORMED THE
			// DEPENDENCY GRAPH - SORT ENTRIES BASED ON THE ORDER
			List<Long> ordered = dg.sort();

			// Charges follow the sorted counter order; charges of the same counter, such as its
			// tariffs, compare equal.
			List<Charge> orderedRe = com.annimon.stream.Stream.of(room.charges)
					.sorted((r1, r2) -> ordered.indexOf(r1.meter.counterId) - ordered.indexOf(r2.meter.counterId))
					.collect(com.annimon.stream.Collectors.toList());

			for(Charge reading : orderedRe) {

				// Relinks each charge to the cached counter so that changes stored through
				// saveCounter take effect. It then gives the charge the previous month's raw value
				// and consumption; keys missing from lvc or lac leave initialValue or rate
				// untouched.
				reading.meter = counters.get(reading.meter.counterId);
				String cid = String.format("%d.%d", reading.meter.counterId, reading.tariffNumber);
				// previous value of the counter
				if (lvc.containsKey(cid))
					reading.initialValue = lvc.get(cid);
				// previous consumption of the counter
				if (lac.containsKey(cid))
					reading.rate = lac.get(cid);
			}

			// calculate the readings in dependency order
			for(Charge reading : orderedRe) {

				// Prices the charge against the whole month list, so dependent and formula charges
				// read the differences their sources were just given.
				DifferenceSummary ats = calculateDetails(reading, room.charges);

				reading.amount = Formatter.roundTwoDecimals(ats.sum);
				reading.difference = ats.consumption;

				room.charged += reading.amount;
				// save reading value and consumption as previous ones
				// for the next month

				String cid = String.format("%d.%d", reading.meter.counterId, reading.tariffNumber);
				// A NaN raw value keeps the earlier value, so the next month measures from the
				// last real reading; the consumption is passed on in every case.
				if (!Double.isNaN(reading.rawValue)) {
					lvc.put(cid, reading.rawValue);
				}
				lac.put(cid, reading.difference);
			}

			for (Statement entry : room.statements) {

				// Relinks the statement to the cached bill, then starts from the balance carried
				// over from the previous month, or 0 if there is none.
				entry.reading = bills.get(entry.reading.id);
				long bcid = entry.reading.id;

				// balance carried from the previous month
				entry.remainder = 0.d;
				if (lbc.containsKey(bcid)) {
					entry.remainder = lbc.get(bcid);
				}

				entry.chargedAmount = 0.0d;
				entry.groups.clear();

				// readings that belong to the current bill
				List<Charge> br = com.annimon.stream.Stream.of(room.charges).filter((com.annimon.stream.function.Predicate<Charge>) e ->
				entry.counterIds.contains(e.meter.counterId)
				).collect(com.annimon.stream.Collectors.toList());

				// The bill's period field chooses the grouping: 0 makes one group per counter,
				// named after it; 1 makes one group per resource; 2 makes one group per location,
				// or per counter name when the location is empty. Groups are ordered by
				// compareCounters on their first charge, and any other period leaves groups empty.
				if (entry.reading.period == 0) {

					List<Map.Entry<Long, List<Charge>>> ls = com.annimon.stream.Stream.of(br)
							.groupBy((com.annimon.stream.function.Function<Charge, Long>) e -> e.meter.counterId)
							.sorted((g1, g2) -> compareCounters(g1.getValue().get(0).meter, g2.getValue().get(0).meter))
							.collect(com.annimon.stream.Collectors.toList());
					for (Map.Entry<Long, List<Charge>> ee : ls) {
						List<Charge> l = ee.getValue();
						String name = l.get(0).meter.name;
						entry.groups.add(new ChargeGroup(l, name));
					}
				} else if (entry.reading.period == 1) {
					List<Map.Entry<Resource, List<Charge>>> ls = com.annimon.stream.Stream.of(br)
							.groupBy((com.annimon.stream.function.Function<Charge, Resource>) e -> e.meter.resource)
							.sorted((g1, g2) -> compareCounters(g1.getValue().get(0).meter, g2.getValue().get(0).meter))
							.collect(com.annimon.stream.Collectors.toList());
					for (Map.Entry<Resource, List<Charge>> ee : ls) {
						List<Charge> l = ee.getValue();
						entry.groups.add(new ChargeGroup(l));
					}
				} else if (entry.reading.period == 2) {
					List<Map.Entry<String, List<Charge>>> ls = com.annimon.stream.Stream.of(br)
							.groupBy((com.annimon.stream.function.Function<Charge, String>) e -> TextUtils.isEmpty(e.meter.location) ? e.meter.name : e.meter.location)
							.sorted((g1, g2) -> compareCounters(g1.getValue().get(0).meter, g2.getValue().get(0).meter))
							.collect(com.annimon.stream.Collectors.toList());
					for (Map.Entry<String, List<Charge>> ee : ls) {
						String name = ee.getKey();
						List<Charge> l = ee.getValue();
						entry.groups.add(new ChargeGroup(l, name));
					}
				}

				// sum all into one row...
				entry.chargedAmount = com.annimon.stream.Stream.of(br).map((com.annimon.stream.function.Function<Charge, Double>) c -> {
					return c.amount;
				}).reduce(Double.valueOf(0.0), (s1, s2) -> s1 + s2);

				// calc global
				entry.totalCharged = entry.chargedAmount + entry.surcharge + entry.debt - entry.remainder;
				// totalCharged adds surcharge and debt and subtracts the carried remainder:
				// charges 50, no surcharge or debt, and remainder 10 give 40. closed is set when
				// that exceeds amountDue by at least 0.01, and amountDue minus totalCharged
				// becomes next month's remainder, 0 if 40 was due.
				entry.closed = (entry.totalCharged - entry.amountDue) >= 0.01;

				// bill balance is carried to the next month
				lbc.put(bcid, entry.amountDue - entry.totalCharged);
			}

			// Counts the statements whose closed flag was set above.
			room.unpaidCount = (int) com.annimon.stream.Stream.of(room.statements).filter((com.annimon.stream.function.Predicate<Statement>) e ->
			e.closed
			).count();

			// rescan for calculating total debt and paid sum
			room.amount = 0.0d;
			// amount adds only positive totals, so a statement in credit adds nothing, while payed
			// adds every amountDue.
			room.payed = 0.0d;
			com.annimon.stream.Stream.of(room.statements).map((com.annimon.stream.function.Function<Statement, Double>) e -> (e.totalCharged > 0.0d ? e.totalCharged : 0.0d))
					.forEach(v -> {
						room.amount += v;
					});
			com.annimon.stream.Stream.of(room.statements).map((com.annimon.stream.function.Function<Statement, Double>) e -> e.amountDue)
					.forEach(v -> {
						room.payed += v;
					});

			// totals for the next month
			pa = room.charged;
			pp = room.amount;
			pc = room.payed;
		}
		// Posted once, after every month has been updated.
		EventBus.getDefault().post(new Unused());

		long m3 = new Date().getTime();
		new StringBuilder("recalculate(): ").append(m3 - m1).append(" ms");
	}

	/**
	 * Returns the counter id of the charge's linked meter, the same value getReadingCounterId
	 * returns.
	 */
	public final static Long getReadingCounterKey(Charge reading) {
		return reading.meter.counterId;
	}

	/**
	 * Positive when first has the later month number; usable as a comparator.
	 */
	public final static int compareReadingMonths(Charge first, Charge second) {
		return first.tariffIndex - second.tariffIndex;
	}

	/**
	 * The same gathering as getTariffsForReading, but it returns the charges, sorted by month
	 * number: 1 ascending, -1 descending.
	 */
	public final ArrayList<Charge> getReadingsFor(Long counterId, int tariffNumber, int order) {
		return com.annimon.stream.Stream.of(rooms.values())
				.flatMap((com.annimon.stream.function.Function<Calculation, com.annimon.stream.Stream<Charge>>) ReadingCache::streamReadings)
				.filter((com.annimon.stream.function.Predicate<Charge>) c ->
		c.meter.counterId == counterId.longValue() && c.tariffNumber == tariffNumber
		).sorted((f, s) -> order * (f.tariffIndex - s.tariffIndex)).collect(com.annimon.stream.Collectors.toCollection((com.annimon.stream.function.Supplier<ArrayList<Charge>>) ArrayList::new));
	}

	public final static Long getReadingCounterId(Charge reading) {
		return reading.meter.counterId;
	}

	/**
	 * Both getEntryBillId and getBillIdOfEntry return the id of the bill the statement points to.
	 */
	public final static Long getEntryBillId(Statement b) {
		return b.reading.id;
	}

	public final static Long getBillIdOfEntry(Statement entry) {
		return entry.reading.id;
	}

	/**
	 * These key getters return the same keys used in houses, counters and bills.
	 */
	public final static Long getHouseId(Account2 h) {
		return h.accountId;
	}

	public final static Long getCounterId(Meter2 p) {
		return p.counterId;
	}

	public final static Long getBillId(Meter b) {
		return b.id;
	}

	/**
	 * The flatMap step that turns months into one stream of their charges.
	 */
	public final static com.annimon.stream.Stream<Charge> streamReadings(Calculation room) {
		return com.annimon.stream.Stream.of(room.charges);
	}

	/**
	 * Two statements match when their timestamps are equal; hasSameBill below does the same test.
	 */
	public final static boolean hasSameBillKey(Statement id, Statement entry) {
		return (entry.timestamp == id.timestamp);
	}

	/**
	 * Sorts the months by their number. Order can be positive or
	 * negative (negative is descending)
	 *
	 * @param order      direction of sorting
	 * @return sorted list of months
	 */
	public final ArrayList<Calculation> getRoomsSorted(int order) {

		// order 1 sorts by serial ascending and -1 descending.
		return com.annimon.stream.Stream.of(rooms.values()).sorted((f, s) ->
		order * (f.serial - s.serial)
		).collect(com.annimon.stream.Collectors.toCollection((com.annimon.stream.function.Supplier<ArrayList<Calculation>>) ArrayList::new));
	}

	/**
	 * Sorts the cached month's own lists in place: charges as compareCounters orders counters, and
	 * statements by bill count ascending, then bill id. An unknown month returns a new empty
	 * Calculation that is not stored.
	 */
	public final Calculation getRoom(int id) {

		Calculation result = null;
		if (rooms.containsKey(id)) {

			result = rooms.get(id);

			Collections.sort(result.charges, (r1, r2) -> {
				int r = 0;
				if (r1.meter.type != r2.meter.type)
					r = r1.meter.type.code - r2.meter.type.code;
				else {
					r = r2.meter.counterIndex == r1.meter.counterIndex ? (int) (r1.meter.counterId - r2.meter.counterId)
							: r2.meter.counterIndex - r1.meter.counterIndex;
				}
				return r;
			});

			Collections.sort(result.statements, (a, b) -> {
				int r = a.reading.count - b.reading.count;
				if (r == 0)
					r = (int) (a.reading.id - b.reading.id);
				return r;
			});
		} else {
			result = new Calculation();
		}
		return result;
	}

	/**
	 * Returns the month with the highest serial, or a new unstored Calculation when no months are
	 * loaded.
	 */
	public final Calculation getFirstRoom() {
		Calculation result = null;
		if (rooms.isEmpty()) {
			result = new Calculation();
		} else {
			// GET THE FIRST RESULT FROM THE SORTED LIST
			// OF CALCULATIONS
			ArrayList<Calculation> rs = getRoomsSorted(-1);
			result = rs.get(0);
		}
		return result;
	}

	/**
	 * The distinct resources of all charges in every month, in their natural order.
	 */
	public final ArrayList<Resource> getMeterTypes() {
		return com.annimon.stream.Stream.of(rooms.values())
				.flatMap((com.annimon.stream.function.Function<Calculation, com.annimon.stream.Stream<Charge>>) ReadingCache::streamReadings)
				.map((com.annimon.stream.function.Function<Charge, Resource>) c ->
		c.meter.resource
		).distinct().sorted().collect(com.annimon.stream.Collectors.toCollection((com.annimon.stream.function.Supplier<ArrayList<Resource>>) ArrayList::new));
	}

	/**
	 * @return bills matching the filter, ordered by priority and id
	 */
	public final ArrayList<Meter> getBillsFiltered(com.annimon.stream.function.Predicate<Meter> filter) {

		ArrayList<Meter> result = com.annimon.stream.Stream.of(bills.values()).filter(filter)
				.collect(com.annimon.stream.Collectors.toCollection((com.annimon.stream.function.Supplier<ArrayList<Meter>>) ArrayList::new));
		// higher priority first, then by id
		Collections.sort(result, (a, b) -> {
			int r = b.count - a.count;
			if (r == 0)
				r = (int) (a.id - b.id);
			return r;
		});
		return result;
	}

	/**
	 * Applies the given predicate, then sorts by type, counterIndex descending and id, the same
	 * order as compareCounters.
	 */
	public final ArrayList<Meter2> getCountersFiltered(com.annimon.stream.function.Predicate<Meter2> filter) {
		return com.annimon.stream.Stream.of(counters.values()).filter((com.annimon.stream.function.Predicate<Meter2>) counter ->
			filter.test(counter)
		).sorted((counter1, counter2) -> {
			// order by counter type
			int r = counter1.type.code - counter2.type.code;
			if (r == 0) {
				// higher priority first
				r = counter2.counterIndex - counter1.counterIndex;
				if (r == 0) {
					// sort by id
					r = (int) (counter1.counterId - counter2.counterId);
				}
			}
			return r;
		}).collect(com.annimon.stream.Collectors.toCollection((com.annimon.stream.function.Supplier<ArrayList<Meter2>>) ArrayList::new));
	}

	/**
	 * Backs CounterFilters.all.
	 */
	static final boolean alwaysTrue() {
		return true;
	}

	/**
	 * Houses loaded, sorted by priority
	 */
	public final ArrayList<Account2> getHousesSorted() {

		// Sorting happens on a new list built from the map values, status descending, then
		// accountId ascending.
		ArrayList<Account2> houses = new ArrayList<Account2>(this.houses.values());

		// higher priority first, then by id
		Collections.sort(houses, (a, b) -> {
			int r = b.status - a.status;
			if (r == 0) {
				r = (int) (a.accountId - b.accountId);
			}
			return r;
		});
		return houses;
	}

	/**
	 * Returns the first house whose archived flag is true, in HashMap iteration order, or a new
	 * Account2 when there is none; reload2 passes its accountId to initHouseId.
	 */
	public final Account2 getActiveHouse() {
		com.annimon.stream.Optional<Account2> oh = com.annimon.stream.Stream.of(houses.values()).filter((com.annimon.stream.function.Predicate<Account2>) h ->
		h.archived
		).findFirst();
		return oh.isPresent() ? oh.get() : new Account2();
	}

	/**
	 * Finds the earliest time among the active schedules. Each day of each schedule is placed in
	 * this month, or in next month if it has already passed, clamped to the month's length, at the
	 * schedule's hours:minutes. Returns null when no candidate replaced the starting date, as when
	 * the list or every days list is empty.
	 */
	public final Note getNextPaymentDue() throws Exception {

		Integer paymentDay;
		Calendar paymentDueDate;

		ArrayList<BackupSchedule> list = loadHistory(true);

		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		paymentDueDate = Calendar.getInstance();
		paymentDueDate.set(Calendar.YEAR, 9999);

		String name = null;
		int beenDays = 1;

		for (BackupSchedule r : list) {

			for (Integer element : r.days) {

				paymentDay = element;

				Calendar c = Calendar.getInstance();

				// A day before today moves to next month, while today itself stays in this month;
				// on the 20th, day 5 becomes the 5th of next month.
				if (paymentDay < day)
					c.add(Calendar.MONTH, 1);

				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				// Days past the end of the month are clamped, so day 31 becomes the 30th in a
				// 30-day month.
				int dayq = c.getActualMaximum(Calendar.DAY_OF_MONTH);

				c = Calendar.getInstance();
				// time must have the form hours:minutes; a missing colon or a non-number makes
				// parsing throw.
				String[] hours = r.time.split("\\:");
				int hour = Integer.parseInt(hours[0].trim());
				int minute = Integer.parseInt(hours[1].trim());
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);

				c.set(year, month, Math.min(paymentDay, dayq), hour, minute);

				// Keeping only earlier candidates leaves the earliest one, with name set to its
				// schedule's text.
				if (c.before(paymentDueDate)) {

					paymentDueDate = c;
					name = r.text;
					beenDays = 0;
				}
			}

		}

		return beenDays == 0 ? new Note(paymentDueDate, name) : null;

	}

	/**
	 * Loads the email templates; getNotes and getPayments below load the SMS and print templates
	 * the same way.
	 */
	public final ArrayList<EmailReport> getEvents() throws Exception {

		ArrayList<EmailReport> rs = new ArrayList<EmailReport>();

		try {
			preferences.open();

			rs = preferences.getEMailTemplates();

		} finally {
			preferences.close();
		}
		return rs;
	}

	public final ArrayList<SmsMessage> getNotes() throws Exception {

		ArrayList<SmsMessage> rs = new ArrayList<SmsMessage>();

		try {
			preferences.open();

			rs = preferences.getSmsTemplates();

		} finally {
			preferences.close();
		}
		return rs;

	}

	public final ArrayList<PrintReport> getPayments() throws Exception {

		ArrayList<PrintReport> rs = new ArrayList<PrintReport>();

		try {
			preferences.open();

			rs = preferences.getPrintTemplates();

		} finally {
			preferences.close();
		}
		return rs;

	}

	/**
	 * Returns the schedule with this id; close still runs after the return value is computed.
	 */
	public final BackupSchedule loadReport(long id) throws Exception {

		try {
			preferences.open();

			return preferences.getAlarm(id);

		} finally {
			preferences.close();
		}
	}

	/**
	 * Rebuilds the whole cache. Houses, counters and bills replace the old map contents, readings
	 * are linked to their counters by counterId, readings and payments are grouped into months,
	 * and recalculate2 prices everything. rooms is emptied before the database is read, so a
	 * failed load leaves no months.
	 */
	public final void reload2() throws Exception {

		ArrayList<Account2> rs = new ArrayList<Account2>();
		ArrayList<Meter2> cs = new ArrayList<Meter2>();
		ArrayList<Charge> res = new ArrayList<Charge>();
		ArrayList<Meter> bs = new ArrayList<Meter>();
		ArrayList<Statement> ps = new ArrayList<Statement>();

		rooms.clear();
		try {

			preferences.open();

			long m1 = new Date().getTime();
			rs.addAll(preferences.getHouses());
			// make a hashmap from array
			houses.clear();
			for (Account2 p : rs) {
				houses.put(p.accountId, p);
			}
			// houses must already be filled here, because getActiveHouse reads it.
			preferences.initHouseId(String.valueOf(getActiveHouse().accountId), 0);

			new StringBuilder("Houses loaded... ").append(houses.size());

			cs.addAll(preferences.getCounters());
			counters.clear();

			for (Meter2 c : cs) {
				counters.put(c.counterId, c);
			}

			new StringBuilder("Counters loaded... ").append(counters.size());

			bs.addAll(preferences.getBills());
			bills.clear();

			for (Meter b : bs) {
				this.bills.put(b.id, b);
			}

			new StringBuilder("Bills loaded... ").append(bills.size());

			res.addAll(preferences.getReadings());

			for (int i = 0, l = res.size(); i < l; i++) {
				Charge r = res.get(i);
				// A reading whose counterId has no loaded counter gets a null meter.
				r.meter = counters.get(r.counterId);
			}

			new StringBuilder("Readings loaded... ").append(res.size());

			ps.addAll(preferences.getPayments());

			new StringBuilder("Payments loaded... ").append(ps.size());

			long m2 = new Date().getTime();
			new StringBuilder("reload(): ").append(m2 - m1).append(" ms");

		} finally {
			preferences.close();
		}

		// group readings and payments by month
		Map<Integer, List<Charge>> gr = com.annimon.stream.Stream.of(res).collect(com.annimon.stream.Collectors.groupingBy((com.annimon.stream.function.Function<Charge, Integer>) ai -> {
			return ai.tariffIndex;
		}));
		Map<Integer, List<Statement>> ge = com.annimon.stream.Stream.of(ps).collect(com.annimon.stream.Collectors.groupingBy((com.annimon.stream.function.Function<Statement, Integer>) ae -> {
			return ae.sequence;
		}));
		// enrich rooms with readings
		for (int ai : gr.keySet()) {
			// Readings are grouped by tariffIndex and payments by sequence, both month numbers, so
			// a month present in either list gets one Calculation holding both.
			Calculation room = rooms.containsKey(ai) ? rooms.get(ai) : new Calculation();
			room.serial = ai;
			room.charges.addAll(gr.get(ai));
			rooms.put(ai, room);
		}
		// enrich rooms with records
		for (int ai : ge.keySet()) {
			Calculation room = rooms.containsKey(ai) ? rooms.get(ai) : new Calculation();
			room.serial = ai;
			room.statements.addAll(ge.get(ai));
			rooms.put(ai, room);
		}

		// IdleMarker is posted before recalculate2, which posts Unused when it is done.
		EventBus.getDefault().post(new IdleMarker());

		recalculate2();
	}

	/**
	 * Saves one charge and, when its month is loaded, puts it in place of the month's charge with
	 * the same created value or appends it. A SINGLE counter carried by the charge also replaces
	 * the cached counter. Recalculation runs only when invalidate is true.
	 */
	public final void storeReading(Charge reading, boolean invalidate) throws Exception {

		try {

			preferences.open();

			// save to db
			preferences.saveReading(reading);

			// and ensure last reading is separate for counter...
			if (reading.meter.type == CounterType.SINGLE) {
				counters.put(reading.meter.counterId, reading.meter);
			}

			if (rooms.containsKey(reading.tariffIndex)) {

				List<Charge> rs = rooms.get(reading.tariffIndex).charges;

				ReadingCache.<Charge>addOrReplace(rs,
				r -> r.created == reading.created,
				reading
				);
			}

			if (invalidate) {
				recalculate2();
			}

		} finally {
			preferences.close();
		}
	}

	/**
	 * Records value for tariff inv of counter in the current month. It creates the month through
	 * ensureRoom if needed, reuses that counter and tariff's charge or adds a new one, then saves
	 * and recalculates. ensureRoom opens and closes preferences itself, so open comes after it.
	 */
	public final void saveReading(Meter2 counter, int inv, double value) throws Exception {

		try {

			int ai = Formatter.currentMonth();

			if (!rooms.containsKey(ai)) {
				ensureRoom(ai);
			}
			Calculation room = rooms.get(ai);

			com.annimon.stream.Optional<Charge> orr = 
			com.annimon.stream.Stream.of(room.charges).filter((com.annimon.stream.function.Predicate<Charge>) mr ->
			mr.counterId == counter.counterId && mr.tariffNumber == inv
			).findFirst();

			Charge reading;
			if (orr.isPresent()) {
				reading = orr.get();
				reading.rawValue = value;
				reading.title = Formatter.todayDateString();
			} else {
				reading = new Charge(counter, inv, ai);
				reading.rawValue = value;
				reading.title = Formatter.todayDateString();
				room.charges.add(reading);
			}

			preferences.open();
			preferences.saveReading(reading);

			recalculate2();

		} finally {
			preferences.close();
		}
	}

	/**
	 * Saves the counter and replaces it in counters; the recalculation then relinks every charge
	 * of that counter to this object.
	 */
	public final void saveCounter(Meter2 counter) throws Exception {

		try {

			preferences.open();

			preferences.saveCounter(counter);

			counters.put(counter.counterId, counter);

			// recalculate with the changed counter
			recalculate2();

		} finally {
			preferences.close();
		}
	}

	/**
	 * houseId must be in houses; otherwise the database is updated and the in-memory update throws
	 * a NullPointerException.
	 */
	public final void updateHouse(long houseId, long value) throws Exception {

		try {
			preferences.open();

			preferences.updateHouseSauresId(houseId, value);

			houses.get(houseId).updatedAt = value;
		} finally {
			preferences.close();
		}
	}

	/**
	 * Creates a month with one charge per tariff of each enabled non-SINGLE counter and one
	 * statement per active bill, saves it, stores it and recalculates. It returns false and
	 * changes nothing when the month exists.
	 */
	public final boolean ensureRoom(int month) throws Exception {

		boolean created = false;
		if (!rooms.containsKey(month)) {
			Calculation room = new Calculation();
			room.serial = month;

			// a reading for every tariff of every active counter
			for (Meter2 counter : counters.values()) {
				if (counter.enabled && counter.type != CounterType.SINGLE) {
					for (int i = 0; i < counter.tariffsCount; i++) {
						Charge reading = new Charge(counter, i, month);
						room.charges.add(reading);
					}
				}
			}

			// a statement for every active bill
			for (Meter bill : bills.values()) {
				if (bill.active) {
					Statement entry = new Statement(bill, month);
					room.statements.add(entry);
				}
			}

			try {
				preferences.open();
				preferences.saveRecords(room);
			} finally {
				preferences.close();
			}

			// The month has to be in rooms before recalculate2 so that it is priced with the
			// others.
			rooms.put(month, room);
			recalculate2();
			created = true;
		}
		return created;
	}

	/**
	 * Updates one tariff, either of a reading in the month the tariff belongs to,
	 * or of the counter when the tariff has no month
	 */
	public final void updateTariff(long lid, int number, Tariff t) throws Exception {

		// A nonzero variant is the month key of the charge to update; a month or charge that isn't
		// found changes nothing. With variant 0 the counter's tariff at index number is replaced
		// and saved through saveCounter.
		if (t.variant != 0) {

			if (rooms.containsKey(t.variant)) {
				// ok, the calculation is present
				com.annimon.stream.Optional<Charge> orr = 
				com.annimon.stream.Stream.of(rooms.get(t.variant).charges)
						.filter((com.annimon.stream.function.Predicate<Charge>) r -> r.meter.counterId == lid && r.tariffNumber == number)
						.findFirst();

				if (orr.isPresent()) {

					orr.get().tariff = t;

					try {
						preferences.open();

						preferences.updateReadingTariff(lid, number, t);

						recalculate2();
					} finally {
						preferences.close();
					}
				}
			}
		} else {
			if (counters.containsKey(lid)) {

				Meter2 p = counters.get(lid);
				// number must be a valid index into the counter's tariffs list.
				p.tariffs.set(number, t);
				saveCounter(p);
			}
		}
	}

	/**
	 * Runs selectHouse with the id, rebuilds the cache through reload2, then posts Placeholder.
	 */
	public final void deleteCounter(long lid) throws Exception {

		try {
			preferences.open();
			preferences.selectHouse(lid);

			reload2();

			EventBus.getDefault().post(new Placeholder());
		} finally {
			preferences.close();
		}
	}

	/**
	 * True when the charge's counter is listed and its raw value is not NaN.
	 */
	public final static boolean hasValue(Collection<Long> counters, Charge r) {
		return counters.contains(r.meter.counterId) && !Double.isNaN(r.rawValue);
	}

	/**
	 * True for a bill id found in st but not in lt; isCounterInFirstOnly applies the same test to
	 * counters.
	 */
	public final static boolean isBillInFirstOnly(List<Long> st, List<Long> lt, Meter bill) {
		return st.contains(bill.id) && !lt.contains(bill.id);
	}

	public final static boolean isCounterInFirstOnly(List<Long> st, List<Long> lt, Meter2 counter) {
		return st.contains(counter.counterId) && !lt.contains(counter.counterId);
	}

	public final static boolean isBillNotIn(List<Long> lt, Meter bill) {
		return !lt.contains(bill.id);
	}

	/**
	 * code must not be null; a null label never matches.
	 */
	public final static boolean matchesCode(String code, Meter2 counter) {
		return code.equals(counter.label);
	}

	public final static boolean isCounterNotIn(List<Long> lt, Meter2 counter) {
		return !lt.contains(counter.counterId);
	}

	public final static boolean isCounterOfType(CounterType t, Meter2 counter) {
		return counter.type == t;
	}

	/**
	 * Inclusive at both ends.
	 */
	public final static boolean isInRange(int room, int room2, Calculation d) {
		return d.serial >= room && d.serial <= room2;
	}

	/**
	 * Once cleared, matchesCode no longer matches this counter.
	 */
	public final static void clearCode(Meter2 counter) {
		counter.label = null;
	}

	/**
	 * True for a different counter that CounterUtils.isWaterCharge accepts.
	 */
	public final static boolean isOtherActive(long counterNumber, Meter2 counter) {
		return counter.counterId != counterNumber && CounterUtils.isWaterCharge(counter);
	}

	public final static boolean hasSameBill(Statement id, Statement entry) {
		return entry.timestamp == id.timestamp;
	}

	/**
	 * Update or add entry to the list, depending on the predicate provided
	 *
	 * @param list  list to change
	 * @param r     predicate finding the item to replace
	 * @param value updated value
	 * @param <T>   item type to update
	 */
	public static <T> void addOrReplace(List<T> list, com.annimon.stream.function.Predicate<T> r, T value) {

		// Only the first match is replaced, at the index of the first element equal to it; with no
		// match, value is appended.
		com.annimon.stream.Optional<T> or =
		com.annimon.stream.Stream.of(list).filter(r).findFirst();

		if (or.isPresent()) {
			list.set(list.indexOf(or.get()), value);
		} else {
			list.add(value);
		}
	}
}
