/*
 * Runs tasks built with Tasks and polls until their finish callback has been called, then checks
 * the exact sequence of callbacks each one reported.
 */
package org.briritia.domometer.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Background tasks report to the start, success, error and finish callbacks in order. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Polls up to 500 times, 10 ms apart, for about 5 seconds in all, idling the main looper each
     * round so anything queued on it runs. On timeout it returns quietly, and the caller's
     * assertion fails instead.
     */
    private static void waitFor(List<String> events, String last) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(last); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successPassesTheResultThenFinishes() throws Exception {
        List<String> events = new ArrayList<>();
        // The supplied value 42 must reach the success callback, which places "success 42" between
        // start and finish.
        Tasks.taskWithResult(() -> 42)
                .onStart(() -> events.add("start"))
                .onSuccess(value -> events.add("success " + value))
                .onError(error -> events.add("error"))
                .onFinish(() -> events.add("finish"))
                .execute(RuntimeEnvironment.getApplication());
        waitFor(events, "finish");
        assertEquals("[start, success 42, finish]", events.toString());
    }

    @Test
    public void failureReachesTheErrorCallbackThenFinishes() throws Exception {
        List<String> events = new ArrayList<>();
        // No start callback is registered here, so the list begins with the error. The exception's
        // message "disk" must reach the error callback, and success must not be called.
        Tasks.taskOf(() -> { throw new IllegalStateException("disk"); })
                .onSuccess(() -> events.add("success"))
                .onError(error -> events.add("error " + error.getMessage()))
                .onFinish(() -> events.add("finish"))
                .execute(RuntimeEnvironment.getApplication());
        waitFor(events, "finish");
        assertEquals("[error disk, finish]", events.toString());
    }
}
