/*
 * Checks ReadingCache against a freshly created SQLite file. One test saves a counter, a bill, a
 * reading and a payment through the cache and its preferences store, drops the loaded singletons,
 * and checks that a new cache reads everything back from disk. The other checks that calling
 * deleteCounter with a house id makes that house active and limits the counter list to its
 * counters. forgetLoadedObjects clears the static instance fields of DomometerDatabase and
 * ReadingCache by reflection; together with deleting the database file, it gives each test an
 * empty start.
 */
package org.briritia.domometer.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.database.DomometerDatabase;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Statement;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingCacheTest {

    @Before
    public void startFromNewDatabase() throws Exception {
        forgetLoadedObjects();
        new File(DomoFileUtils.getDatabasePath()).delete();
    }

    @Test
    public void counterReadingsAndPaymentReadBack() throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        // The cache is loaded first so the house that a new database already holds can be used as
        // the active house.
        cache.reload2();
        long houseId = cache.getActiveHouse().accountId;

        Meter2 counter = counter(houseId, "Холодная вода", 40.0);
        cache.saveCounter(counter);

        Meter bill = new Meter();
        bill.title = "Водоканал";
        // The counter and the bill both point at the house through their timestamp field, which
        // holds the house id here. The bill also lists the counter's id.
        bill.timestamp = houseId;
        bill.readingIds.add(counter.counterId);
        // Direct calls on preferences are bracketed by open and close. The finally block closes it
        // even when the save throws.
        cache.preferences.open();
        try {
            cache.preferences.saveBill(bill);
        } finally {
            cache.preferences.close();
        }
        // Reloading makes the cache aware of the new bill before the month's room is built and
        // read.
        cache.reload2();

        int month = Formatter.currentMonth();
        cache.ensureRoom(month);
        cache.saveReading(counter, 0, 12.5);
        // The month's first statement is taken as the bill's payment entry and given a due amount
        // and a note.
        Statement payment = cache.getRoom(month).statements.get(0);
        payment.amountDue = 300.0;
        payment.note = "оплачено";
        cache.preferences.open();
        try {
            cache.preferences.savePayment(payment);
        } finally {
            cache.preferences.close();
        }

        // Both singletons are dropped so the next cache must read from the database file instead
        // of the objects already in memory.
        forgetLoadedObjects();
        ReadingCache reread = ReadingCache.getInstance();
        reread.reload2();
        assertEquals("Холодная вода", reread.counters.get(counter.counterId).name);
        Calculation room = reread.getRoom(month);
        assertEquals(1, room.charges.size());
        Charge reading = room.charges.get(0);
        assertEquals(counter.counterId, reading.meter.counterId);
        assertEquals(12.5, reading.rawValue, 1e-9);
        // The amount is the reading times the tariff rate: 12.5 × 40 = 500.
        assertEquals(500.0, reading.amount, 1e-9);
        assertEquals(1, room.statements.size());
        Statement statement = room.statements.get(0);
        // The statement's reading field holds the bill, and its charged amount equals the 500
        // charged for the bill's one counter.
        assertEquals(bill.id, statement.reading.id);
        assertEquals(300.0, statement.amountDue, 1e-9);
        assertEquals("оплачено", statement.note);
        assertEquals(500.0, statement.chargedAmount, 1e-9);
    }

    @Test
    public void switchingHouseChangesWhatTheCacheReturns() throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        cache.reload2();
        long firstHouse = cache.getActiveHouse().accountId;
        cache.saveCounter(counter(firstHouse, "Газ", 7.0));

        // The second house and its counter are saved through preferences only. saveHouse must fill
        // in accountId, since the counter and the later calls use it.
        Account2 second = new Account2();
        second.number = "Дача";
        cache.preferences.open();
        try {
            cache.preferences.saveHouse(second);
            cache.preferences.saveCounter(counter(second.accountId, "Свет", 5.0));
        } finally {
            cache.preferences.close();
        }

        // Passing the second house's id to deleteCounter must make it the active house, with
        // "Свет" as its only counter.
        cache.deleteCounter(second.accountId);
        assertEquals(second.accountId, cache.getActiveHouse().accountId);
        assertEquals(names("Свет"), counterNames(cache));

        // Passing the first house's id switches back, so only "Газ" is listed.
        cache.deleteCounter(firstHouse);
        assertEquals(firstHouse, cache.getActiveHouse().accountId);
        assertEquals(names("Газ"), counterNames(cache));
    }

    /**
     * Builds a reading-mode counter for the given house. The rate is set on its first tariff, so a
     * Meter2 of type COUNTER must start with at least one tariff.
     */
    private static Meter2 counter(long houseId, String name, double rate) {
        Meter2 counter = new Meter2(CounterType.COUNTER);
        counter.name = name;
        counter.timestamp = houseId;
        counter.readingMode = CalculationType.READING;
        counter.tariffs.get(0).rate = rate;
        return counter;
    }

    private static List<String> counterNames(ReadingCache cache) {
        List<String> result = new ArrayList<>();
        for (Meter2 counter : cache.getCountersFiltered(ReadingCache.CounterFilters.all)) {
            result.add(counter.name);
        }
        return result;
    }

    private static List<String> names(String... names) {
        List<String> result = new ArrayList<>();
        for (String name : names) {
            result.add(name);
        }
        return result;
    }

    private static void forgetLoadedObjects() throws Exception {
        for (Class<?> singleton : new Class<?>[] { DomometerDatabase.class, ReadingCache.class }) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
