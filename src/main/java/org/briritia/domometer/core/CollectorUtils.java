package org.briritia.domometer.core;

import com.a.a.a.e;
import com.a.a.a.e$a_2$1;
import com.a.a.a.f;
import com.a.a.b_2;
import com.a.a.b_2$6;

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
    public static <T> com.a.a.a_2<T, ?, T[]> toArrayCollector(f<T[]> fabric) {

        com.a.a.a_2 angry = b_2.a();
        ArrayConverter converter = new ArrayConverter(fabric);
        e downstreamFinisher = angry.c();
        // A null from c() is replaced by a b_2$6 instance, so e$a_2$1 always receives a non-null
        // second argument.
        e combinator = downstreamFinisher == null
                ? new b_2$6()
                : downstreamFinisher;
        return new b_2.a_2<>(
                angry.a(),
                angry.b(),
                new e$a_2$1(converter, combinator)
        );
    }
}
