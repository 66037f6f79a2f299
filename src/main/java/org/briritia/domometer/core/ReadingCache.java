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

public class ReadingCache {

	private static final String TAG = ReadingCache.class.getSimpleName();

	
	public HashMap<Long, Account2> houses;
	public HashMap<Long, Meter2> counters;
	public HashMap<Long, Meter> bills;
	public HashMap<Integer, Calculation> rooms;
	
	
	public DomometerDatabase preferences;
	
	
	private static ReadingCache instance = null;
	
	
	
	public static final class CounterFilters {
		public static com.a.a.a.g<Meter2> all = counter -> alwaysTrue();
		public static com.a.a.a.g<Meter2> active = counter -> counter.active;
		public static com.a.a.a.g<Meter2> counterType = counter -> counter.type == CounterType.COUNTER;
		public static com.a.a.a.g<Meter2> serviceType = counter -> counter.type == CounterType.SERVICE;
		public static com.a.a.a.g<Meter2> notSingle = counter -> counter.type != CounterType.SINGLE;
		public static com.a.a.a.g<Meter2> activeNotSingle = counter -> counter.active && counter.type != CounterType.SINGLE;
		public static com.a.a.a.g<Meter2> activeCounter = counter -> counter.active && counter.type == CounterType.COUNTER;
		public static com.a.a.a.g<Meter2> activeService = counter -> counter.active && counter.type == CounterType.SERVICE;
	}
	
	
	private ReadingCache() {
		this.houses = new HashMap<Long, Account2>();
		this.counters = new HashMap<Long, Meter2>();
		this.bills = new HashMap<Long, Meter>();
		this.rooms = new HashMap<Integer, Calculation>();
		this.preferences = DomometerDatabase.getInstance();
	}

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static ReadingCache getInstance() {
		ReadingCache result = instance;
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
	
	
	private ArrayList<Calculation> getDefaultRooms() {
		return getRoomsSorted(1);
	}

	/**
	 * Orders by type order ascending, then priority descending, then id ascending. The same
	 * ordering is used by getRoom and getCountersFiltered.
	 */
	static int compareCounters(Meter2 p1, Meter2 p2) {
		int result = p1.type != p2.type ? p1.type.order - p2.type.order
				: p2.priority == p1.priority ? (int) (p1.id - p2.id) : p2.priority - p1.priority;
		return result;
	}

	/**
	 * Tariffs of one counter and tariff index across all months. An order of 1 sorts months
	 * ascending, -1 descending. lid must be non-null.
	 */
	public final ArrayList<Tariff> getTariffsForReading(Long lid, int tariffNumber, int order) {
		return com.a.a.h.a(rooms.values())
				.b((com.a.a.a.e<Calculation, com.a.a.h<Charge>>) ReadingCache::streamReadings)
				.a((com.a.a.a.g<Charge>) c ->
		 c.counter.id == lid.longValue() && c.tariffIndex == tariffNumber
		).a((com.a.a.a.e<Charge, Tariff>) item -> item.tariff).a((f, s) ->
		order * (f.month - s.month)
		).a(com.a.a.b_2.a((com.a.a.a.h<ArrayList<Tariff>>) ArrayList::new));
	}
	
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

	public final DifferenceSummary calculateDetails(Charge reading, List<Charge> all) {

		DifferenceSummary ats = new DifferenceSummary();
		ats.consumption = computeCharge(reading, all);

		Tariff t = reading.tariff;
		// Discount percentages become multipliers: a 15% discount gives 0.85.
		double sn = 0.01 * (100.0d - t.discount);
		double sv = 0.01 * (100.0d - t.normativeDiscount);
		double se = 0.01 * (100.0d - t.secondDiscount);

		if (CounterUtils.isSumTarification(reading.counter)) {
			switch (reading.counter.calculationType) {
			case CONSTANT_SUM:
				ats.sum = reading.constantSum;
				break;
			case VARIABLE_SUM:
				ats.sum = reading.sum;
				break;
			default:
				break;
			}
		} else if(reading.counter.calculationType == CalculationType.FORMULA) {

			// The formula sees every reading of the month. Readings it refers to are calculated
			// earlier because of the dependency sort.
			ats.sum = FormulaEvaluator.evaluate(reading.formula, all);
			
		} else {
			// volume the tariff is applied to
			double rs = ats.consumption;

			double cf = 1.0d;
			if(t.mode == 2) {
				
				// share of this reading's consumption in the total of all readings of the same counter
				rs = com.a.a.h.a(all).a((com.a.a.a.g<Charge>) c -> c.counter.id == reading.counter.id)
						.a((com.a.a.a.e<Charge, Double>) c -> computeCharge(c, all))
						.a(Double.valueOf(0.0), (t1, t2) -> t1 + t2);
				
				// In mode 2 the tiers are applied to the combined consumption of every reading of
				// this counter in the month. cf then scales the volumes back to this reading's
				// share. Example: this tariff 40 of a total of 100 gives cf = 0.4; with a
				// normative of 60, 24 goes at the normative price and 16 as excess. A zero total
				// falls back to cf = 1.
				cf = rs != 0.0d ? ats.consumption / rs : 1.0d;
			}
			
			
			
			ats.sum = 0.0d;

			if (t.type == 0) {
				ats.sum = t.price * rs * sn;
			}

			if (t.type == 1) {

				double nm = t.normative;
				if (t.mode == 1) {
					// In mode 1 the normative is per day: 3 per day in a 31-day month gives 93.
					nm = nm * Formatter.daysInMonth(reading.month);
				}

				// Two tiers: volume up to the normative at normativePrice, the rest at price.
				// Example with no discounts: normative 100, volume 130, normativePrice 2 and price
				// 3 give 100*2 + 30*3 = 290.
				if (rs <= nm) {

					ats.normativeVolume = rs * cf;
					ats.normativeSum = ats.normativeVolume * t.normativePrice * sv;
					ats.sum = ats.normativeSum;
				} else {
					ats.normativeVolume = nm * cf;
					ats.excessVolume = (rs - nm) * cf;
					ats.normativeSum = ats.normativeVolume * t.normativePrice * sv;
					ats.excessSum = ats.excessVolume * t.price * sn;

					ats.sum = ats.normativeSum + ats.excessSum;
				}
			}

			if (t.type == 2) {

				double nm = t.normative;
				double nv = t.secondNormative;
				if (t.mode == 1) {
					int n = Formatter.daysInMonth(reading.month);

					nm = nm * n;
					nv = nv * n;
				}

				// Three tiers: up to nm at normativePrice, from nm to nv at secondPrice, above nv
				// at price. This needs nv >= nm. Example with cf = 1: nm 50, nv 100 and volume 120
				// split into 50, 50 and 20.
				if (rs <= nm) {

					ats.normativeVolume = rs * cf;
					ats.normativeSum = ats.normativeVolume * t.normativePrice * sv;
					ats.sum = ats.normativeSum;
				} else if (rs > nm && rs <= nv) {

					ats.normativeVolume = nm * cf;
					ats.secondVolume = (rs - nm) * cf;
					ats.normativeSum = ats.normativeVolume * t.normativePrice * sv;
					ats.secondSum = ats.secondVolume * t.secondPrice * se;

					ats.sum = ats.normativeSum + ats.secondSum;
				} else {
					ats.normativeVolume = nm * cf;
					ats.secondVolume = (nv - nm) * cf;
					ats.thirdVolume = (ats.consumption - nv) * cf;
					ats.normativeSum = ats.normativeVolume * t.normativePrice * sv;
					ats.secondSum = ats.secondVolume * t.secondPrice * se;
					ats.thirdSum = ats.thirdVolume * t.price * sn;

					ats.sum = ats.normativeSum + ats.secondSum + ats.thirdSum;
				}
			}
			
			
			// Scales every sum part after tiering, so volumes stay unscaled. A coefficient of 0 or
			// 1 means no adjustment.
			if (CounterUtils.isGasCounter(reading.counter)) {
				if (reading.gasCoefficient != 1.0d && reading.gasCoefficient != 0.0d) {
					double ng = reading.gasCoefficient;

					ats.sum = ats.sum * ng;
					ats.excessSum = ats.excessSum * ng;
					ats.thirdSum = ats.thirdSum * ng;
					ats.normativeSum = ats.normativeSum * ng;
					ats.secondSum = ats.secondSum * ng;
				}
			}
			if (CounterUtils.isPreheatOrHeatService(reading.counter)) {
				if (reading.heatCoefficient != 1.0d && reading.heatCoefficient != 0.0d) {
					double nt = reading.heatCoefficient;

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

	static double computeCharge(Charge reading, List<Charge> all) {
		
		double nr = 0.0d;
		
		// NaN marks a missing value. A COUNTER reading lacking either value falls through to the
		// last branch and yields 0.
		if (reading.counter.type == CounterType.COUNTER && !Double.isNaN(reading.value) && !Double.isNaN(reading.previousValue)) {
			double cd = reading.value - reading.previousValue;

			if (cd < 0.0d) {

				double nm = Math.pow(10.0d, reading.counter.capacity.digits);

				// A drop bigger than a quarter of the dial's range is taken as a rollover, not a
				// real decrease. With 5 digits the range is 100000, so going from 99950 to 30
				// gives cd = -99920 and a consumption of 80. Going from 5000 to 4000 gives -1000,
				// which is under 25000, so it stays negative.
				if (Math.abs(cd) > nm / 4.0d) {
					// counter rolls over
					nr = cd + Math.pow(10.0d, reading.counter.capacity.digits);
				} else {
					// counter value decreased
					nr = cd;
				}
			} else {
				// counter is increasing
				nr = cd;
			}

			// transformation ratio for electricity
			if (reading.counter.resource == Resource.ELECTRICITY) {
				// A ratio of 0 or 1 leaves the difference unchanged, so an unset ratio never
				// zeroes the consumption.
				if (reading.counter.transformationRatio != 1.0d && reading.counter.transformationRatio != 0.0d) {
					nr = nr * reading.counter.transformationRatio;
				}
			}
			// ratio for heat
			else if (reading.counter.resource == Resource.HEAT) {
				if (reading.counter.heatRatio != 1.0d && reading.counter.heatRatio != 0.0d) {
					nr = nr * reading.counter.heatRatio;
				}
			}

		} else if (reading.counter.type != CounterType.COUNTER) {
			switch (reading.counter.calculationType) {
			case NORMATIVE_MONTH:
				nr = reading.monthNormative;
				break;
			case NORMATIVE_DAY:
				// 0.2 per day in a 30-day month gives 6.
				nr = reading.dayNormative * Formatter.daysInMonth(reading.month);
				break;
			case DEPENDENT:
				// sum of the consumptions of the source counters
				nr = com.a.a.h.a(all).a((com.a.a.a.g<Charge>) c -> {
					return reading.sourceCounterIds.contains(c.counter.id);
				}).a((com.a.a.a.e<Charge, Double>) c -> {
					return c.consumption;
				}).a(Double.valueOf(0.0), (d1, d2) -> d1 + d2);
				break;
				
			case RESIDENTS_COUNT:
				nr = (double) reading.residentsCount;
				break;
				
			case DAYS_COUNT:
				nr = (double) Formatter.daysInMonth(reading.month);
				break;
				
			case SQUARE:
				nr = (double) reading.square;
				break;
				
			default:
				nr = reading.consumption;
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

		long m1 = new Date().getTime();
		
		// previous month totals
		double pp = 0.0d;
		double pc = 0.0d;
		double pa = 0.0d;

		// previous values of the counters,
		// keys are counter keys in the form "cid.tnn"
		HashMap<String, Double> lvc = new HashMap<>();

		// previous consumptions of the counters, same keys
		HashMap<String, Double> lac = new HashMap<>();

		// keys are bill Id
		HashMap<Long, Double> lbc = new HashMap<>();

		// Months go in ascending order, so previous values, consumptions and bill balances always
		// come from the month before.
		ArrayList<Calculation> rs = getDefaultRooms();

		// start with the last values stored on the counters
		for (Meter2 c : counters.values()) {
			for (int i = 0; i < c.tariffCount; i++) {
				// The key is "counterId.tariffIndex", e.g. "12.1" for counter 12, tariff 1.
				// lastValues must hold at least tariffCount entries.
				lvc.put(String.format("%d.%d", c.id, i), c.lastValues.get(i));
			}
		}

		// start with the initial balances of the bills
		for (Meter bill : bills.values()) {
			// Carried bill balances start from each bill's initialBalance.
			lbc.put(bill.id, bill.initialBalance);
		}

		for (Calculation room : rs) {
			room.totalCharges = 0.0d;
			// These hold the previous month's totals; they are zero for the first month.
			room.previousTotalCharges = pa;
			room.previousTotalDebt = pp;
			room.previousTotalPaid = pc;

			// FIRST, BUILD THE DEPENDENCY GRAPH USING COUNTER
			// DEPENDENCIES ENCODED IN THE READING
			List<Long> ids = com.a.a.h.a(room.readings).a((com.a.a.a.e<Charge, Long>) e -> e.counter.id)
					.a().a(com.a.a.b_2.a());

			TopologicalSorter<Long> dg = new TopologicalSorter<>(ids);

			for (int i = 0; i < room.readings.size(); i++) {

				Charge re = room.readings.get(i);

				if (re.counter.calculationType == CalculationType.DEPENDENT) {
					for (int j = 0; j < re.sourceCounterIds.size(); j++) {
						// the source counter has a reading in this month
						if (ids.contains(re.sourceCounterIds.get(j))) {
							// Only sources that have a reading this month become edges, because
							// the graph knows only this month's ids.
							dg.addDependency(re.counter.id, re.sourceCounterIds.get(j));
						}
					}
				} else if(re.counter.calculationType == CalculationType.FORMULA) {
					
					for (int j = 0; j < room.readings.size(); j++) {
						Charge ii = room.readings.get(j);
						
						// A formula depends on every reading whose sum label or consumption label
						// it names.
						if (re.formula.variables.contains(ii.sumLabel()) || re.formula.variables.contains(ii.consumptionLabel()))
							dg.addDependency(re.counter.id, ii.counter.id);
					}
				}
			}

			// AFTER WE FORMED THE
			// DEPENDENCY GRAPH - SORT ENTRIES BASED ON THE ORDER
			List<Long> ordered = dg.sort();

			// Readings are ordered by their counter's position in the sorted ids. Tariffs of one
			// counter share a position.
			List<Charge> orderedRe = com.a.a.h.a(room.readings)
					.a((r1, r2) -> ordered.indexOf(r1.counter.id) - ordered.indexOf(r2.counter.id))
					.a(com.a.a.b_2.a());

			for(Charge reading : orderedRe) {

				// Rebinds to the cached counter so edits saved through saveCounter take effect.
				// previousValue and previousConsumption are overwritten only when an earlier month
				// or the counter supplied them.
				reading.counter = counters.get(reading.counter.id);
				String cid = String.format("%d.%d", reading.counter.id, reading.tariffIndex);
				// previous value of the counter
				if (lvc.containsKey(cid))
					reading.previousValue = lvc.get(cid);
				// previous consumption of the counter
				if (lac.containsKey(cid))
					reading.previousConsumption = lac.get(cid);
			}

			// calculate the readings in dependency order
			for(Charge reading : orderedRe) {

				// room.readings holds the same objects as orderedRe, so dependent and formula
				// readings see sums and consumptions already updated earlier in this loop. Without
				// the topological order they would read last pass's values.
				DifferenceSummary ats = calculateDetails(reading, room.readings);

				// Totals add up the rounded sum, so they match the stored per-reading sums.
				reading.sum = Formatter.round(ats.sum);
				reading.consumption = ats.consumption;

				room.totalCharges += reading.sum;
				// save reading value and consumption as previous ones
				// for the next month

				String cid = String.format("%d.%d", reading.counter.id, reading.tariffIndex);
				// A missing value (NaN) keeps the last known value, so the next month's difference
				// is taken against the last month that had one. Consumption is always stored.
				if (!Double.isNaN(reading.value)) {
					lvc.put(cid, reading.value);
				}
				lac.put(cid, reading.consumption);
			}

			for (Statement entry : room.statements) {

				entry.bill = bills.get(entry.bill.id);
				long bcid = entry.bill.id;

				// balance carried from the previous month
				entry.carriedBalance = 0.d;
				if (lbc.containsKey(bcid)) {
					entry.carriedBalance = lbc.get(bcid);
				}

				entry.charges = 0.0d;
				entry.groups.clear();

				// readings that belong to the current bill
				List<Charge> br = com.a.a.h.a(room.readings).a((com.a.a.a.g<Charge>) e ->
				entry.counterIds.contains(e.counter.id)
				).a(com.a.a.b_2.a());

				// Mode 0 makes one group per counter named after it. Mode 1 makes one group per
				// resource. Mode 2 groups by groupName, falling back to the counter name. Groups
				// are ordered by compareCounters applied to each group's first reading.
				if (entry.bill.groupingMode == 0) {

					List<Map.Entry<Long, List<Charge>>> ls = com.a.a.h.a(br)
							.c((com.a.a.a.e<Charge, Long>) e -> e.counter.id)
							.a((g1, g2) -> compareCounters(g1.getValue().get(0).counter, g2.getValue().get(0).counter))
							.a(com.a.a.b_2.a());
					for (Map.Entry<Long, List<Charge>> ee : ls) {
						List<Charge> l = ee.getValue();
						String name = l.get(0).counter.name;
						entry.groups.add(new ChargeGroup(l, name));
					}
				} else if (entry.bill.groupingMode == 1) {
					List<Map.Entry<Resource, List<Charge>>> ls = com.a.a.h.a(br)
							.c((com.a.a.a.e<Charge, Resource>) e -> e.counter.resource)
							.a((g1, g2) -> compareCounters(g1.getValue().get(0).counter, g2.getValue().get(0).counter))
							.a(com.a.a.b_2.a());
					for (Map.Entry<Resource, List<Charge>> ee : ls) {
						List<Charge> l = ee.getValue();
						entry.groups.add(new ChargeGroup(l));
					}
				} else if (entry.bill.groupingMode == 2) {
					List<Map.Entry<String, List<Charge>>> ls = com.a.a.h.a(br)
							.c((com.a.a.a.e<Charge, String>) e -> TextUtils.isEmpty(e.counter.groupName) ? e.counter.name : e.counter.groupName)
							.a((g1, g2) -> compareCounters(g1.getValue().get(0).counter, g2.getValue().get(0).counter))
							.a(com.a.a.b_2.a());
					for (Map.Entry<String, List<Charge>> ee : ls) {
						String name = ee.getKey();
						List<Charge> l = ee.getValue();
						entry.groups.add(new ChargeGroup(l, name));
					}
				}

				// sum all into one row...
				entry.charges = com.a.a.h.a(br).a((com.a.a.a.e<Charge, Double>) c -> {
					return c.sum;
				}).a(Double.valueOf(0.0), (s1, s2) -> s1 + s2);

				// calc global
				entry.due = entry.charges + entry.surcharge + entry.adjustment - entry.carriedBalance;
				// Remainders below 0.01 are not counted as debt.
				entry.hasDebt = (entry.due - entry.paid) >= 0.01;

				// bill balance is carried to the next month
				lbc.put(bcid, entry.paid - entry.due);
			}

			room.debtCount = (int) com.a.a.h.a(room.statements).a((com.a.a.a.g<Statement>) e ->
			e.hasDebt
			).c();

			// rescan for calculating total debt and paid sum
			room.totalDebt = 0.0d;
			room.totalPaid = 0.0d;
			// A negative due (credit) counts as zero debt.
			com.a.a.h.a(room.statements).a((com.a.a.a.e<Statement, Double>) e -> (e.due > 0.0d ? e.due : 0.0d))
					.a(v -> {
						room.totalDebt += v;
					});
			com.a.a.h.a(room.statements).a((com.a.a.a.e<Statement, Double>) e -> e.paid)
					.a(v -> {
						room.totalPaid += v;
					});

			// totals for the next month
			pa = room.totalCharges;
			pp = room.totalDebt;
			pc = room.totalPaid;
		}
		// Posted once, after every month has been recalculated.
		EventBus.getDefault().post(new Unused());

		long m3 = new Date().getTime();
		new StringBuilder("recalculate(): ").append(m3 - m1).append(" ms");
	}

	public final static Long getReadingCounterKey(Charge reading) {
		return reading.counter.id;
	}

	public final static int compareReadingMonths(Charge first, Charge second) {
		return first.month - second.month;
	}

	public final ArrayList<Charge> getReadingsFor(Long counterId, int tariffNumber, int order) {
		return com.a.a.h.a(rooms.values())
				.b((com.a.a.a.e<Calculation, com.a.a.h<Charge>>) ReadingCache::streamReadings)
				.a((com.a.a.a.g<Charge>) c ->
		c.counter.id == counterId.longValue() && c.tariffIndex == tariffNumber
		).a((f, s) -> order * (f.month - s.month)).a(com.a.a.b_2.a((com.a.a.a.h<ArrayList<Charge>>) ArrayList::new));
	}

	public final static Long getReadingCounterId(Charge reading) {
		return reading.counter.id;
	}

	public final static Long getEntryBillId(Statement b) {
		return b.bill.id;
	}

	public final static Long getBillIdOfEntry(Statement entry) {
		return entry.bill.id;
	}

	public final static Long getHouseId(Account2 h) {
		return h.id;
	}

	public final static Long getCounterId(Meter2 p) {
		return p.id;
	}

	public final static Long getBillId(Meter b) {
		return b.id;
	}

	public final static com.a.a.h<Charge> streamReadings(Calculation room) {
		return com.a.a.h.a(room.readings);
	}

	public final static boolean hasSameBillKey(Statement id, Statement entry) {
		return (entry.id == id.id);
	}

	/**
	 * Sorts the months by their number. Order can be positive or
	 * negative (negative is descending)
	 *
	 * @param order      direction of sorting
	 * @return sorted list of months
	 */
	public final ArrayList<Calculation> getRoomsSorted(int order) {

		return com.a.a.h.a(rooms.values()).a((f, s) ->
		order * (f.month - s.month)
		).a(com.a.a.b_2.a((com.a.a.a.h<ArrayList<Calculation>>) ArrayList::new));
	}

	/**
	 * Sorts the cached month's readings and statements in place. Statements go by bill priority
	 * ascending, then id. An unknown month gives a new empty Calculation that is not cached.
	 */
	public final Calculation getRoom(int id) {

		Calculation result = null;
		if (rooms.containsKey(id)) {

			result = rooms.get(id);

			Collections.sort(result.readings, (r1, r2) -> {
				int r = 0;
				if (r1.counter.type != r2.counter.type)
					r = r1.counter.type.order - r2.counter.type.order;
				else {
					r = r2.counter.priority == r1.counter.priority ? (int) (r1.counter.id - r2.counter.id)
							: r2.counter.priority - r1.counter.priority;
				}
				return r;
			});

			Collections.sort(result.statements, (a, b) -> {
				int r = a.bill.priority - b.bill.priority;
				if (r == 0)
					r = (int) (a.bill.id - b.bill.id);
				return r;
			});
		} else {
			result = new Calculation();
		}
		return result;
	}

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

	public final ArrayList<Resource> getMeterTypes() {
		return com.a.a.h.a(rooms.values())
				.b((com.a.a.a.e<Calculation, com.a.a.h<Charge>>) ReadingCache::streamReadings)
				.a((com.a.a.a.e<Charge, Resource>) c ->
		c.counter.resource
		).a().b().a(com.a.a.b_2.a((com.a.a.a.h<ArrayList<Resource>>) ArrayList::new));
	}

	/**
	 * @return bills matching the filter, ordered by priority and id
	 */
	public final ArrayList<Meter> getBillsFiltered(com.a.a.a.g<Meter> filter) {

		ArrayList<Meter> result = com.a.a.h.a(bills.values()).a(filter)
				.a(com.a.a.b_2.a((com.a.a.a.h<ArrayList<Meter>>) ArrayList::new));
		// higher priority first, then by id
		Collections.sort(result, (a, b) -> {
			int r = b.priority - a.priority;
			if (r == 0)
				r = (int) (a.id - b.id);
			return r;
		});
		return result;
	}

	public final ArrayList<Meter2> getCountersFiltered(com.a.a.a.g<Meter2> filter) {
		return com.a.a.h.a(counters.values()).a((com.a.a.a.g<Meter2>) counter ->
			filter.a(counter)
		).a((counter1, counter2) -> {
			// order by counter type
			int r = counter1.type.order - counter2.type.order;
			if (r == 0) {
				// higher priority first
				r = counter2.priority - counter1.priority;
				if (r == 0) {
					// sort by id
					r = (int) (counter1.id - counter2.id);
				}
			}
			return r;
		}).a(com.a.a.b_2.a((com.a.a.a.h<ArrayList<Meter2>>) ArrayList::new));
	}

	static final boolean alwaysTrue() {
		return true;
	}

	/**
	 * Houses loaded, sorted by priority
	 */
	public final ArrayList<Account2> getHousesSorted() {

		ArrayList<Account2> houses = new ArrayList<Account2>(this.houses.values());

		// higher priority first, then by id
		Collections.sort(houses, (a, b) -> {
			int r = b.priority - a.priority;
			if (r == 0) {
				r = (int) (a.id - b.id);
			}
			return r;
		});
		return houses;
	}

	public final Account2 getActiveHouse() {
		// First active house in map iteration order; with none, a new Account2 that is not stored.
		com.a.a.g<Account2> oh = com.a.a.h.a(houses.values()).a((com.a.a.a.g<Account2>) h ->
		h.active
		).d();
		return oh.c() ? oh.b() : new Account2();
	}

	public final Note getNextPaymentDue() throws Exception {

		Integer paymentDay;
		Calendar paymentDueDate;

		ArrayList<BackupSchedule> list = loadHistory(true);

		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		paymentDueDate = Calendar.getInstance();
		// Starts at year 9999 so that any real candidate date is earlier.
		paymentDueDate.set(Calendar.YEAR, 9999);

		String name = null;
		int beenDays = 1;

		for (BackupSchedule r : list) {

			for (Integer element : r.days) {

				paymentDay = element;

				Calendar c = Calendar.getInstance();

				// A day already past this month moves to next month; today itself counts even if
				// its time has passed.
				if (paymentDay < day)
					c.add(Calendar.MONTH, 1);

				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				// Clamps to the month length, so day 31 in February becomes 28 or 29.
				int dayq = c.getActualMaximum(Calendar.DAY_OF_MONTH);

				c = Calendar.getInstance();
				// The time must be "hour:minute"; anything else makes parseInt or the index throw.
				// Seconds and milliseconds keep the current clock's values.
				String[] hours = r.time.split("\\:");
				int hour = Integer.parseInt(hours[0].trim());
				int minute = Integer.parseInt(hours[1].trim());
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);

				c.set(year, month, Math.min(paymentDay, dayq), hour, minute);

				if (c.before(paymentDueDate)) {

					paymentDueDate = c;
					name = r.name;
					beenDays = 0;
				}
			}

		}

		// Returns null when no active schedule has any day.
		return beenDays == 0 ? new Note(paymentDueDate, name) : null;

	}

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

	public final BackupSchedule loadReport(long id) throws Exception {

		try {
			preferences.open();

			return preferences.getAlarm(id);

		} finally {
			preferences.close();
		}
	}

	public final void reload2() throws Exception {

		ArrayList<Account2> rs = new ArrayList<Account2>();
		ArrayList<Meter2> cs = new ArrayList<Meter2>();
		ArrayList<Charge> res = new ArrayList<Charge>();
		ArrayList<Meter> bs = new ArrayList<Meter>();
		ArrayList<Statement> ps = new ArrayList<Statement>();

		// Months are rebuilt from scratch, only from months that have readings or payments.
		rooms.clear();
		try {

			preferences.open();

			long m1 = new Date().getTime();
			rs.addAll(preferences.getHouses());
			// make a hashmap from array
			houses.clear();
			for (Account2 p : rs) {
				houses.put(p.id, p);
			}

			new StringBuilder("Houses loaded... ").append(houses.size());

			cs.addAll(preferences.getCounters());
			counters.clear();

			for (Meter2 c : cs) {
				counters.put(c.id, c);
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
				// Readings are linked by counterId; an id missing from counters leaves the counter
				// null.
				r.counter = counters.get(r.counterId);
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
		Map<Integer, List<Charge>> gr = com.a.a.h.a(res).a(com.a.a.b_2.a((com.a.a.a.e<Charge, Integer>) ai -> {
			return ai.month;
		}));
		Map<Integer, List<Statement>> ge = com.a.a.h.a(ps).a(com.a.a.b_2.a((com.a.a.a.e<Statement, Integer>) ae -> {
			return ae.month;
		}));
		// enrich rooms with readings
		for (int ai : gr.keySet()) {
			// A month may have only readings or only payments, so each pass reuses a month created
			// by the other.
			Calculation room = rooms.containsKey(ai) ? rooms.get(ai) : new Calculation();
			room.month = ai;
			room.readings.addAll(gr.get(ai));
			rooms.put(ai, room);
		}
		// enrich rooms with records
		for (int ai : ge.keySet()) {
			Calculation room = rooms.containsKey(ai) ? rooms.get(ai) : new Calculation();
			room.month = ai;
			room.statements.addAll(ge.get(ai));
			rooms.put(ai, room);
		}

		EventBus.getDefault().post(new IdleMarker());

		// Sums, balances and debts are derived only here, after every month is rebuilt.
		recalculate2();
	}

	public final void storeReading(Charge reading, boolean invalidate) throws Exception {

		try {

			preferences.open();

			// save to db
			preferences.saveReading(reading);

			// and ensure last reading is separate for counter...
			if (reading.counter.type == CounterType.SINGLE) {
				counters.put(reading.counter.id, reading.counter);
			}

			if (rooms.containsKey(reading.month)) {

				List<Charge> rs = rooms.get(reading.month).readings;

				// Replaces the reading with the same id, or appends it. If the month is not
				// loaded, only the database changes.
				ReadingCache.<Charge>addOrReplace(rs,
				r -> r.id == reading.id,
				reading
				);
			}

			// Passing false lets callers store several readings and recalculate once.
			if (invalidate) {
				recalculate2();
			}

		} finally {
			preferences.close();
		}
	}

	public final void saveReading(Meter2 counter, int inv, double value) throws Exception {

		try {

			// Always targets the current month; ensureRoom creates, saves and recalculates it when
			// missing.
			int ai = Formatter.currentMonth();

			if (!rooms.containsKey(ai)) {
				ensureRoom(ai);
			}
			Calculation room = rooms.get(ai);

			com.a.a.g<Charge> orr = 
			com.a.a.h.a(room.readings).a((com.a.a.a.g<Charge>) mr ->
			mr.counterId == counter.id && mr.tariffIndex == inv
			).d();

			Charge reading;
			if (orr.c()) {
				reading = orr.b();
				reading.value = value;
				reading.timestamp = Formatter.now();
			} else {
				reading = new Charge(counter, inv, ai);
				reading.value = value;
				reading.timestamp = Formatter.now();
				room.readings.add(reading);
			}

			preferences.open();
			preferences.saveReading(reading);

			recalculate2();

		} finally {
			preferences.close();
		}
	}

	public final void saveCounter(Meter2 counter) throws Exception {

		try {

			preferences.open();

			// The database is written before the cache, and the months are then recalculated
			// against the new counter.
			preferences.saveCounter(counter);

			counters.put(counter.id, counter);

			// recalculate with the changed counter
			recalculate2();

		} finally {
			preferences.close();
		}
	}

	public final void updateHouse(long houseId, long value) throws Exception {

		try {
			preferences.open();

			preferences.updateHouse(houseId, value);

			houses.get(houseId).value = value;
		} finally {
			preferences.close();
		}
	}

	public final boolean ensureRoom(int month) throws Exception {

		boolean created = false;
		// An existing month is left untouched and false is returned.
		if (!rooms.containsKey(month)) {
			Calculation room = new Calculation();
			room.month = month;

			// a reading for every tariff of every active counter
			for (Meter2 counter : counters.values()) {
				// Inactive and SINGLE counters get no reading; others get one per tariff.
				if (counter.active && counter.type != CounterType.SINGLE) {
					for (int i = 0; i < counter.tariffCount; i++) {
						Charge reading = new Charge(counter, i, month);
						room.readings.add(reading);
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
				preferences.saveCalculation(room);
			} finally {
				preferences.close();
			}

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

		// A month of 0 means the counter's own tariff list; number must be a valid index into it.
		// Nothing happens when the month or the reading is not found.
		if (t.month != 0) {

			if (rooms.containsKey(t.month)) {
				// ok, the calculation is present
				com.a.a.g<Charge> orr = 
				com.a.a.h.a(rooms.get(t.month).readings)
						.a((com.a.a.a.g<Charge>) r -> r.counter.id == lid && r.tariffIndex == number)
						.d();

				if (orr.c()) {

					orr.b().tariff = t;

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
				p.tariffs.set(number, t);
				saveCounter(p);
			}
		}
	}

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

	public final static boolean hasValue(Collection<Long> counters, Charge r) {
		return counters.contains(r.counter.id) && !Double.isNaN(r.value);
	}

	public final static boolean isBillInFirstOnly(List<Long> st, List<Long> lt, Meter bill) {
		return st.contains(bill.id) && !lt.contains(bill.id);
	}

	public final static boolean isCounterInFirstOnly(List<Long> st, List<Long> lt, Meter2 counter) {
		return st.contains(counter.id) && !lt.contains(counter.id);
	}

	public final static boolean isBillNotIn(List<Long> lt, Meter bill) {
		return !lt.contains(bill.id);
	}

	public final static boolean matchesCode(String code, Meter2 counter) {
		return code.equals(counter.code);
	}

	public final static boolean isCounterNotIn(List<Long> lt, Meter2 counter) {
		return !lt.contains(counter.id);
	}

	public final static boolean isCounterOfType(CounterType t, Meter2 counter) {
		return counter.type == t;
	}

	public final static boolean isInRange(int room, int room2, Calculation d) {
		// Both bounds are inclusive.
		return d.month >= room && d.month <= room2;
	}

	public final static void clearCode(Meter2 counter) {
		counter.code = null;
	}

	public final static boolean isOtherActive(long counterNumber, Meter2 counter) {
		return counter.id != counterNumber && CounterUtils.isWaterCharge(counter);
	}

	public final static boolean hasSameBill(Statement id, Statement entry) {
		return entry.id == id.id;
	}

	/**
	 * Update or add entry to the list, depending on the predicate provided
	 *
	 * @param list  list to change
	 * @param r     predicate finding the item to replace
	 * @param value updated value
	 * @param <T>   item type to update
	 */
	public static <T> void addOrReplace(List<T> list, com.a.a.a.g<T> r, T value) {

		com.a.a.g<T> or =
		com.a.a.h.a(list).a(r).d();

		if (or.c()) {
			// The position comes from indexOf, so it is the first element equal to the match.
			list.set(list.indexOf(or.b()), value);
		} else {
			list.add(value);
		}
	}
}
