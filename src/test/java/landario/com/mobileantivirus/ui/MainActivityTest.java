/*
 * Robolectric tests for the home screen. They check what startup sets up (the file-watching
 * service, Firebase, the notification channel and the storage permission request), that each
 * button starts its screen, how the drawer and the back button behave, how the scan button's pulse
 * stops and resumes, how the store link falls back when no app takes it, and how the remove-ads
 * purchase hides ad buttons. Frames are frozen in setUp, so tests that need an animation or the
 * drawer to move call settle to advance the main looper by a second.
 */
package landario.com.mobileantivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.helpers.AppStartup;
import landario.com.mobileantivirus.helpers.FilesObservingService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built fresh for every test by setUp; tests that need a subclass or lifecycle control build
     * their own instead.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The scan button pulses for ever: frames only come when the clock is moved.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start, resume and visible, so startup work and the permission
        // request have already happened when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsHomeAndEachButtonOpensItsScreen() throws Exception {
        AppStartup app = (AppStartup) RuntimeEnvironment.getApplication();
        // Startup must start FilesObservingService; getNextStartedService reads it off the
        // application's queue of started services.
        assertEquals(FilesObservingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(FirebaseApp.getInstance());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("AppNotifications"));
        // The Firebase messaging default channel in the manifest metadata has to name the same
        // channel the app creates, checked just above.
        String channel = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.firebase.messaging.default_notification_channel_id");
        assertEquals("AppNotifications", channel);
        // Startup asks for both storage permissions in one request with code 200, read first and
        // then write.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);
        // Facebook's banner sits in the container; with no interstitial loaded, screens open at once.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adContainer)).getChildCount());

        // Buttons and screens are paired by index, so the two arrays must keep the same length and
        // order.
        int[] buttons = {R.id.scanBtn, R.id.boostRamBtn, R.id.cleanJunkBtn, R.id.mobileSensorBtn, R.id.languagesBtn,
                R.id.navScanMobileBtn, R.id.navBoostRamBtn, R.id.navCleanJunkBtn, R.id.navMobileSensorBtn, R.id.navPrivacyPolicyBtn};
        Class<?>[] screens = {DeviceScanActivity.class, RamBoostActivity.class, JunckCleanActivity.class, MobileSensorsActivity.class,
                LanguagesActivity.class, DeviceScanActivity.class, RamBoostActivity.class, JunckCleanActivity.class,
                MobileSensorsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.moreAppsBtn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://search?q=pub:SamplePublisher", store.getDataString());
        // The bitwise test passes whatever other flags are set, as long as
        // FLAG_ACTIVITY_NO_HISTORY is among them.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    /**
     * Runs a second of frames: the drawer's slide to its end (nothing draws here, so its scrolling
     * is driven by hand) and the pulse's fades.
     */
    private void settle() {
        // 50 steps of 20 ms make the one second of frames.
        for (int i = 0; i < 50; i++) {
            activity.findViewById(R.id.drawarLayout).computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private boolean drawerOpen() {
        // navView is the drawer's sliding child, so the check asks whether that view is open.
        return ((DrawerLayout) activity.findViewById(R.id.drawarLayout)).isDrawerOpen(activity.findViewById(R.id.navView));
    }

    /**
     * A drawer entry must close the drawer as well as start its screen; settle after the click
     * lets the close run to its end before the check.
     */
    @Test
    public void drawerEntryClosesTheDrawerFirst() {
        activity.findViewById(R.id.menuBtn).performClick();
        settle();
        assertTrue(drawerOpen());
        activity.findViewById(R.id.navBoostRamBtn).performClick();
        settle();
        assertFalse(drawerOpen());
        assertEquals(RamBoostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Back first closes an open drawer with no dialog; only the next back shows the exit dialog,
     * whose negative button keeps the activity, neutral opens the app's Play store page and
     * positive finishes it.
     */
    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        activity.findViewById(R.id.menuBtn).performClick();
        settle();
        assertTrue(drawerOpen());
        activity.onBackPressed();
        settle();
        assertFalse(drawerOpen());
        // No dialog has been shown yet in this test, so the latest one is null.
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("https://play.google.com/store/apps/details?id=landario.com.mobileantivirus",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The positive button is clicked on the same dialog object that took the neutral click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Uses its own controller so that this very activity can be paused and resumed.
     */
    @Test
    public void aTapStopsThePulseUntilTheScreenComesBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View pulse = controller.get().findViewById(R.id.scanBtnBgIv);
        controller.get().findViewById(R.id.scanBtn).performClick();
        // The alpha right after the tap is the value the stopped pulse has to keep.
        float stopped = pulse.getAlpha();
        settle();
        // A delta of 0 asks for exact equality: no fade frame may move the alpha during the second
        // of frames.
        assertEquals(stopped, pulse.getAlpha(), 0f);
        // Pausing and resuming the screen restarts the pulse, so a second of frames now changes
        // the alpha.
        controller.pause().resume();
        settle();
        assertNotEquals(stopped, pulse.getAlpha(), 0f);
    }

    /**
     * A device where nothing takes the flagged store intent, or, once noStore is set, no store
     * intent at all.
     */
    public static class NoFlaggedStoreActivity extends MainActivity {
        /**
         * Package-private so the test can switch it on after the first store attempts have been
         * checked.
         */
        boolean noStore;

        @Override
        public void startActivity(Intent intent) {
            // Any intent with flags set fails, so the store intent with NO_HISTORY throws and only
            // a retry with flags 0 reaches super.
            if (noStore || intent.getFlags() != 0) {
                throw new ActivityNotFoundException();
            }
            super.startActivity(intent);
        }
    }

    @Test
    public void moreAppsRetriesWithoutFlags() {
        NoFlaggedStoreActivity noStore = Robolectric.buildActivity(NoFlaggedStoreActivity.class).setup().get();
        // The drawer's More Apps entry takes the same retry path as the home button used below.
        noStore.findViewById(R.id.navMoreAppsBtn).performClick();
        Intent retried = shadowOf(noStore).getNextStartedActivity();
        assertEquals("market://search?q=pub:SamplePublisher", retried.getDataString());
        assertEquals(0, retried.getFlags());

        noStore.noStore = true;
        noStore.findViewById(R.id.moreAppsBtn).performClick();
        // With every start failing, the activity shows a toast instead of letting the exception
        // escape.
        assertEquals("No app can open the store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsAnswersUnpaidAndOnlyAPurchaseHidesTheButton() {
        activity.findViewById(R.id.removeadsBtn).performClick();
        // Clicking remove ads does not by itself buy anything: the activity's billingProcessor
        // still reports remove_ads as not bought.
        assertFalse(activity.billingProcessor.isPurchased("remove_ads"));
        assertFalse(activity.isAppPurchased());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.removeadsBtn).getVisibility());

        // A purchase callback with null details is enough to record the purchase, which screens
        // created afterwards read: a new MainActivity hides its remove-ads button and
        // RamBoostActivity hides its ad button.
        activity.onProductPurchased("remove_ads", null);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.removeadsBtn).getVisibility());
        RamBoostActivity boost = Robolectric.buildActivity(RamBoostActivity.class).setup().get();
        assertEquals(View.GONE, boost.findViewById(R.id.adBtnBoost).getVisibility());
    }

    @Test
    public void privacyPolicyShowsItsText() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // The policy screen shows the string resource unchanged.
        assertEquals(policy.getString(R.string.privacy_policy_text_to_show),
                ((TextView) policy.findViewById(R.id.showPrivacyPolicy)).getText().toString());
    }
}
