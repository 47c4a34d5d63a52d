/*
 * Runs the whole scan flow under Robolectric: DeviceScanActivity over prepared storage and device
 * settings, ShowScanResultsActivity's ignore and resolve buttons, and the cancelled paths. setUp
 * puts two infected copies and one clean file into external storage. riskyDevice turns on USB
 * debugging and installs one app without a store installer and one with it. Helpers read issue
 * titles and find list rows by title.
 */
package landario.com.mobileantivirus.ui;

import static landario.com.mobileantivirus.WaitHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.asynchronus_tasks.DeviceScanAsyncTask;
import landario.com.mobileantivirus.interfaces.DeviceScanCallBack;
import landario.com.mobileantivirus.models.RESOLVE_ACTION;
import landario.com.mobileantivirus.models.ResultForScanDeviceModel;
import landario.com.mobileantivirus.models.ScanResultForUser;
import landario.com.mobileantivirus.models.UpdateProgressModel;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {
    private File storage;
    private File infected;
    private File infectedBelow;

    @Before
    public void setUp() throws Exception {
        storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download").mkdirs();
        infected = new File(storage, "infected.txt");
        // One copy at the storage root and one in a subfolder, so the scan must cover both the top
        // level and nested folders.
        infectedBelow = new File(storage, "Download/other.txt");
        Files.copy(Paths.get(getClass().getResource("/infected.txt").toURI()), infected.toPath());
        Files.copy(infected.toPath(), infectedBelow.toPath());
        // Clean content, expected never to appear among the issues.
        Files.write(new File(storage, "clean.txt").toPath(), "holiday photos".getBytes());
    }

    private void riskyDevice() {
        // Unknown sources stay off, so that issue is never expected.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        PackageInfo sideloaded = new PackageInfo();
        sideloaded.packageName = "com.example.sideloaded";
        PackageInfo fromStore = new PackageInfo();
        fromStore.packageName = "com.example.fromstore";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sideloaded);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fromStore);
        // Only com.example.fromstore gets the store's installer name. The scan flags the other app
        // as sideloaded, and its issue title is its package name.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.example.fromstore", "com.android.vending");
    }

    private List<ScanResultForUser> scan() throws Exception {
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // The scan runs on a background thread, so the test waits until the results screen has
        // been started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent results = shadowOf(activity).getNextStartedActivity();
        // The orange background shows that a progress step reported a threat.
        assertEquals(R.drawable.bg_gradient_orange, shadowOf(activity.findViewById(R.id.rootViewScan).getBackground()).getCreatedFromResId());
        assertEquals(ShowScanResultsActivity.class.getName(), results.getComponent().getClassName());
        // Unchecked cast: the activity puts an ArrayList of ScanResultForUser into this extra.
        return (List<ScanResultForUser>) results.getSerializableExtra("SCAN_RESULT_FOR_USER_PASS_KEY");
    }

    private static Set<String> titles(List<ScanResultForUser> issues) {
        Set<String> titles = new HashSet<>();
        for (ScanResultForUser issue : issues) {
            titles.add(issue.getTitle());
        }
        return titles;
    }

    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on the visible title text. Only rows laid out as children are searched, and
            // null comes back when none matches.
            if (((TextView) list.getChildAt(i).findViewById(R.id.issueTitleTv)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void scanListsEachThreatAndIgnoredOnesStayOut() throws Exception {
        riskyDevice();
        List<ScanResultForUser> issues = scan();
        // Four issues: debugging, the sideloaded app and both infected copies; fromstore,
        // clean.txt and unknown sources are absent.
        assertEquals(Set.of("USB debugging is on", "com.example.sideloaded", "infected.txt", "other.txt"), titles(issues));

        ShowScanResultsActivity results = Robolectric.buildActivity(ShowScanResultsActivity.class,
                new Intent().putExtra("SCAN_RESULT_FOR_USER_PASS_KEY", new ArrayList<>(issues))).setup().get();
        ListView list = results.findViewById(R.id.scanResultForUserlv);
        // Ignore asks for confirmation in a dialog, and the next line presses its positive button.
        row(list, "com.example.sideloaded").findViewById(R.id.ignoreBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list shrinks from 4 to 3 once the ignore is confirmed and the looper has run.
        assertEquals(3, list.getAdapter().getCount());

        // A fresh scan reads the stored ignore list and leaves the app out by its title.
        assertEquals(Set.of("USB debugging is on", "infected.txt", "other.txt"), titles(scan()));
    }

    @Test
    public void eachResolveActionDoesItsFix() {
        File folder = new File(storage, "Download");
        ArrayList<ScanResultForUser> issues = new ArrayList<>();
        issues.add(new ScanResultForUser("infected.txt", "", RESOLVE_ACTION.FILE_DELETE, infected.getAbsolutePath(), null, false));
        // A folder as a FILE_DELETE target: Download still holds other.txt, so it can't be deleted
        // and its row stays.
        issues.add(new ScanResultForUser("Download", "", RESOLVE_ACTION.FILE_DELETE, folder.getAbsolutePath(), null, false));
        issues.add(new ScanResultForUser("App", "", RESOLVE_ACTION.APP_UNINSTALL, null, "com.example.sideloaded", false));
        issues.add(new ScanResultForUser("Debug", "", RESOLVE_ACTION.SETTINGS_DEBUG, null, null, true));
        ShowScanResultsActivity results = Robolectric.buildActivity(ShowScanResultsActivity.class,
                new Intent().putExtra("SCAN_RESULT_FOR_USER_PASS_KEY", issues)).setup().get();
        ListView list = results.findViewById(R.id.scanResultForUserlv);

        row(list, "infected.txt").findViewById(R.id.resolveBtn).performClick();
        assertFalse(infected.exists());
        row(list, "Download").findViewById(R.id.resolveBtn).performClick();
        assertTrue(folder.exists());
        // 4 rows minus the deleted file; the folder row stays because its delete failed.
        assertEquals(3, list.getAdapter().getCount());

        row(list, "App").findViewById(R.id.resolveBtn).performClick();
        Intent uninstall = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.sideloaded", uninstall.getDataString());
        // EXTRA_RETURN_RESULT asks the uninstaller to report back, and the row is removed only on
        // RESULT_OK.
        assertTrue(uninstall.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        shadowOf(results).receiveResult(uninstall, Activity.RESULT_FIRST_USER, null);
        // A result other than RESULT_OK keeps the row.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(results).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(2, list.getAdapter().getCount());
        row(list, "Debug").findViewById(R.id.resolveBtn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(results).getNextStartedActivity().getAction());
        // The row stays after the development settings screen is opened.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void cleanDeviceSaysSoAndCancelledScanEndsQuietly() throws Exception {
        infected.delete();
        infectedBelow.delete();
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.progressMessageTvScan);
        // With both infected files gone and no risky settings, the scan ends with the clean
        // message and starts no screen.
        waitUntil(() -> message.getText().toString().startsWith("No threat"));
        assertEquals("No threat found, your device is safe.", message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        DeviceScanActivity cancelled = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // onBackPressed cancels the task before either completion call, so both a null result and
        // a full result must be dropped.
        cancelled.onBackPressed();
        cancelled.onDeviceScanComplete(null);
        // Both settings flags are true, so only the isCancelled check keeps this result from
        // listing issues.
        cancelled.onDeviceScanComplete(new ResultForScanDeviceModel(true, true, new ArrayList<>(), new ArrayList<>()));
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        int[] completions = {0};
        DeviceScanAsyncTask task = new DeviceScanAsyncTask(new DeviceScanCallBack() {
            @Override
            public void onProgressUpdate(UpdateProgressModel updateProgressModel) {
            }

            @Override
            public void onDeviceScanComplete(ResultForScanDeviceModel result) {
                completions[0]++;
            }
        });
        task.execute(RuntimeEnvironment.getApplication());
        task.cancel(true);
        // A task cancelled right after execute still calls onDeviceScanComplete exactly once,
        // which is why the activity checks isCancelled itself.
        waitUntil(() -> completions[0] > 0);
        assertEquals(1, completions[0]);
    }
}
