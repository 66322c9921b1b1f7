/*
 * Gives tests a bounded poll: each pass runs queued main-looper work, checks the condition, then
 * sleeps 10 ms, and the test fails once the ten-second deadline passes.
 */
package com.cs.master;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper run (AsyncTask results) until the condition holds, up to 10 s. */
public final class Wait {
    public static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception instead of looping on.
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
