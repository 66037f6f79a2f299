package org.briritia.domometer.core;

import com.annimon.stream.Collectors;
import com.annimon.stream.function.IntFunction;

public final class CollectorUtils {

    /**
     * Returns -1, 0 or 1 without subtracting. compareInts(Integer.MIN_VALUE, 1) gives -1, where
     * subtraction would overflow to a positive value.
     */
    public static int compareInts(int value1, int value2){
        return value1 < value2 ? -1 : value1 == value2 ? 0 : 1;
    }

    public static int compareLongs(long value1, long value2){
        return value1 < value2 ? -1 : value1 == value2 ? 0 : 1;
    }

    // collects into a list, then turns the list into an array made by the generator
    public static <T> com.annimon.stream.Collector<T, ?, T[]> toArrayCollector(IntFunction<T[]> fabric) {

        ArrayConverter converter = new ArrayConverter(fabric);
        return Collectors.collectingAndThen(Collectors.<T>toList(), converter);
    }
}
