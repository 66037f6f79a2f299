/*
 * Reads the active month's report and the active house from the ReadingCache singleton and returns
 * them as one android Pair, report first and house second, the order MonthLoadedConsumer unpacks.
 */
package org.briritia.domometer;

import android.util.Pair;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;

/**
 * Reads month report
 */
final class MonthDataSupplier implements Tasks.ThrowingSupplier {

    private final MonthActivity activity;

    MonthDataSupplier(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object get() {
        ReadingCache cache = ReadingCache.getInstance();
        return Pair.create(cache.getRoom(activity.month), cache.getActiveHouse());
    }
}
