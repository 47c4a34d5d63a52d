/*
 * Polls a condition while letting main-looper work, such as task completions, run in between.
 */
package landario.com.mobileantivirus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while background work (the app's AsyncTasks, the file watcher) goes on,
 * until the condition holds or 30 s have passed.
 */
public class WaitHelper {
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 600 rounds of 50 ms, 30 s in all. On timeout it returns quietly and leaves the
        // failure to the caller's asserts.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
