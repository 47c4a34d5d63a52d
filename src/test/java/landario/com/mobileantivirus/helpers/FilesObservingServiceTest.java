/*
 * Checks real-time protection end to end: FilesObservingService watching storage, its overlay
 * alert and notification, the ignore and resolve buttons, and FileRecursiveObservers on its own.
 * The test files hold the bytes of the infected.txt resource, which the file test flags. Each step
 * waits with waitUntil for work done on other threads.
 */
package landario.com.mobileantivirus.helpers;

import static landario.com.mobileantivirus.WaitHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import landario.com.mobileantivirus.R;

@RunWith(RobolectricTestRunner.class)
public class FilesObservingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;
    private byte[] infected;

    @Before
    public void setUp() throws Exception {
        // A subfolder two levels below the storage root, so its events reach an inner observer
        // started by the recursive walk.
        folder = new File(Environment.getExternalStorageDirectory(), "Download/apps");
        folder.mkdirs();
        infected = Files.readAllBytes(Paths.get(getClass().getResource("/infected.txt").toURI()));
    }

    @Test
    public void infectedFileBringsTheOverlayAndTheNotification() throws Exception {
        FilesObservingService service = Robolectric.buildService(FilesObservingService.class).create().startCommand(0, 1).get();
        // Waits for the foreground notification as the sign that the service has started, then
        // asserts that its observer exists.
        waitUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
        assertNotNull(AppStartup.getInstance().fileObserver);
        File file = new File(folder, "game.apk");
        Files.write(file.toPath(), infected);

        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
        waitUntil(() -> !windows.getViews().isEmpty());
        // The alert is a view added to the window manager, not an activity; the same view object
        // is read again for the later alerts.
        View overlay = windows.getViews().get(0);
        assertEquals("game.apk", ((TextView) overlay.findViewById(R.id.description_tv_dialogue)).getText().toString());
        assertEquals(file.getAbsolutePath(), ((TextView) overlay.findViewById(R.id.file_path_tv_dialogue)).getText().toString());
        // Besides the overlay, a notification with id 1 is posted.
        assertNotNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1));

        overlay.findViewById(R.id.ignore_btn_dialogue).performClick();
        // Ignore stores the file name, which FileRecursiveObservers checks before reporting, and
        // removes the overlay.
        assertTrue(ApplicationPref.getIgnoredIssues(context).contains("game.apk"));
        assertTrue(windows.getViews().isEmpty());

        File next = new File(folder, "tool.apk");
        Files.write(next.toPath(), infected);
        waitUntil(() -> !windows.getViews().isEmpty());
        // Read through the old reference, so this passes only when the service reuses the same
        // overlay view.
        assertEquals("tool.apk", ((TextView) overlay.findViewById(R.id.description_tv_dialogue)).getText().toString());
        overlay.findViewById(R.id.resolve_btn_dialogue).performClick();
        assertFalse(next.exists());
        assertTrue(windows.getViews().isEmpty());

        // A second threat while the alert is shown: the alert shows it, and resolve deletes it.
        File first = new File(folder, "first.apk");
        Files.write(first.toPath(), infected);
        waitUntil(() -> !windows.getViews().isEmpty());
        File second = new File(folder, "second.apk");
        Files.write(second.toPath(), infected);
        TextView description = overlay.findViewById(R.id.description_tv_dialogue);
        // The second threat updates the open overlay's text. Resolve then acts only on the file
        // shown, so first.apk is kept.
        waitUntil(() -> description.getText().toString().equals("second.apk"));
        assertEquals(second.getAbsolutePath(), ((TextView) overlay.findViewById(R.id.file_path_tv_dialogue)).getText().toString());
        overlay.findViewById(R.id.resolve_btn_dialogue).performClick();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void ignoredAndCleanFilesRaiseNothing() throws Exception {
        ApplicationPref.addToIgnoredIssues(context, "known.txt");
        // Callbacks come from observer threads, so the list must allow adds while the test thread
        // reads it.
        List<File> threats = new CopyOnWriteArrayList<>();
        // Watches the storage root directly, without the service, with the list's add method as
        // the callback.
        FileRecursiveObservers observers = new FileRecursiveObservers(Environment.getExternalStorageDirectory().getAbsolutePath(), threats::add, context);
        observers.startWatching();
        Files.write(new File(folder, "clean.txt").toPath(), "notes".getBytes());
        Files.write(new File(folder, "known.txt").toPath(), infected);
        File last = new File(folder, "last.txt");
        Files.write(last.toPath(), infected);
        // clean.txt fails the file test and known.txt is on the ignore list, so last.txt is
        // expected as the only report.
        waitUntil(() -> !threats.isEmpty());
        observers.stopWatching();
        assertEquals(List.of(last), threats);
    }
}
