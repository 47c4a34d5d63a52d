/*
 * Robolectric tests for the RAM boost screen against a shadowed ActivityManager. setUp installs
 * four running processes, with the app's own first, and 4,000,000,000 bytes of memory with
 * 1,000,000,000 free. The tests check the memory labels, that a boost kills every process but the
 * app's own and stores the boost time in ApplicationPref, that a boost within 36 seconds of the
 * last one reports the optimal state instead, and that leaving before the boost completes records
 * nothing.
 */
package landario.com.mobileantivirus.ui;

import static landario.com.mobileantivirus.WaitHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.helpers.ApplicationPref;

@RunWith(RobolectricTestRunner.class)
public class RamBoostActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityManager activityManager;

    @Before
    public void setUp() {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The app's own package is listed so the test can show that the boost skips it.
        for (String name : new String[]{"landario.com.mobileantivirus", "com.example.a", "com.example.b", "com.example.c"}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = name;
            processes.add(process);
        }
        shadowOf(activityManager).setProcesses(processes);
        memory(4000000000L, 1000000000L);
    }

    /**
     * Replaces the shadow's memory figures; it has to run before the activity is built, since the
     * labels are read as the screen opens.
     */
    private void memory(long total, long available) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = total;
        memoryInfo.availMem = available;
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
    }

    private static String text(RamBoostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostKillsTheOtherAppsAndRecordsTheTime() throws Exception {
        RamBoostActivity activity = Robolectric.buildActivity(RamBoostActivity.class).setup().get();
        // 4,000,000,000 bytes read as 4.00GB, so the label divides by 10^9, not 2^30; used is (4 −
        // 1) / 4 = 75.00% and free is the other 25.00%.
        assertEquals("Total RAM: 4.00GB", text(activity, R.id.totalRamTv));
        assertEquals("Used RAM: 75.00%", text(activity, R.id.usedRamTv));
        assertEquals("Free RAM: 25.00%", text(activity, R.id.freeRamTv));
        // The boost runs in the background; waitUntil polls until its message ends with killed.
        waitUntil(() -> text(activity, R.id.progressMessageTvBoost).endsWith("killed"));
        // Three of the four processes: the app's own is spared.
        assertEquals("3 Apps killed", text(activity, R.id.progressMessageTvBoost));
        // The shadow keeps the last package passed to killBackgroundProcesses, so com.example.c
        // shows the kills went in list order to the end.
        assertEquals("com.example.c", shadowOf(activityManager).getBackgroundPackage());
        // Preferences start empty in each test, so any positive time was written by this boost.
        assertTrue(ApplicationPref.getLastRamBoostTime(context) > 0);
    }

    @Test
    public void within36SecondsTheDeviceIsOptimalWithItsLabels() {
        // 3,000,000,000 total and 1,000,000,000 free give 3.00GB, used 2/3 = 66.67% and free
        // 33.33%, each shown to two places.
        memory(3000000000L, 1000000000L);
        ApplicationPref.setLastRamBoostTime(context, System.currentTimeMillis());
        // Read as the screen opens: the boost that starts with it then reports its progress.
        RamBoostActivity activity = Robolectric.buildActivity(RamBoostActivity.class).create().get();
        assertEquals("Your device is already in optimal state...!", text(activity, R.id.progressMessageTvBoost));
        assertEquals("Total RAM: 3.00GB", text(activity, R.id.totalRamTv));
        assertEquals("Used RAM: 66.67%", text(activity, R.id.usedRamTv));
        assertEquals("Free RAM: 33.33%", text(activity, R.id.freeRamTv));

        // 37 seconds ago is past the 36-second window, so this screen boosts again and the message
        // differs.
        ApplicationPref.setLastRamBoostTime(context, System.currentTimeMillis() - 37000);
        activity = Robolectric.buildActivity(RamBoostActivity.class).create().get();
        assertNotEquals("Your device is already in optimal state...!", text(activity, R.id.progressMessageTvBoost));
    }

    @Test
    public void cancelledBoostRecordsNothing() {
        RamBoostActivity activity = Robolectric.buildActivity(RamBoostActivity.class).setup().get();
        // Back leaves for MainActivity; the boost's completion, called by hand afterwards, must
        // not store a time for a boost that was left.
        activity.findViewById(R.id.backBtnBoost).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onComplete();
        // 0 is what the preference reads when no boost has completed in this test.
        assertEquals(0, ApplicationPref.getLastRamBoostTime(context));
    }
}
