/*
 * Runs the home screen of the app. initView creates the notification channel, asks for storage
 * permissions, subscribes to a messaging topic, binds the views and wires every button to onClick,
 * then starts a looping pulse on the scan button. onClick stops the pulse, closes the drawer and
 * routes each button ID to its screen, the store or the drawer. The running fade step is shared
 * state in objectAnimator: fadeIn and fadeOut replace it in turn, cancelAnimator clears it, and
 * onResume starts a new pulse only when it is null. Back first closes an open drawer, then asks
 * before exiting.
 */
package landario.com.mobileantivirus.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import landario.com.mobileantivirus.R;

public class MainActivity extends RootActivity implements View.OnClickListener {
    static final String accountName = "SamplePublisher";

    /**
     * The fade step now running. fadeIn and fadeOut overwrite it, cancelAnimator sets it to null,
     * and onResume reads null as no pulse running.
     */
    protected ObjectAnimator objectAnimator;

    /**
     * actionBar, scanBtn and bottomContainer are the views that startMoveOutAnimation hides and
     * shows again. startMoveInAnimation slides only actionBar and bottomContainer back in.
     */
    protected RelativeLayout actionBar;
    protected RelativeLayout scanBtn;
    protected RelativeLayout bottomContainer;

    /**
     * The background's alpha is what the pulse fades, while the icon above it gets the bounce
     * animation.
     */
    protected ImageView scanBtnBgIv;
    protected ImageView scanBtnIv;

    protected ImageView removeAdsBtn;

    /**
     * Checked by onClick and onBackPressed so that an open drawer is closed before anything else
     * happens.
     */
    private DrawerLayout drawerLayout;
    private NavigationView navView;

    /**
     * Passed with the storage request and matched again in onRequestPermissionsResult.
     */
    private final static int PERMISSION_REQUEST_CODE = 200;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Runs on every initView. Creating a channel whose ID already exists does not add a second
        // one.
        setUpNotificationChannel();

        // The scan and the file watcher read storage; the answer comes to onRequestPermissionsResult().
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are asked in one request, so grantResults comes back in this order:
            // read first, write second.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        // The topic subscription is sent each time initView runs. Only a failure is reported, as a
        // short toast, and success is silent.
        FirebaseMessaging.getInstance().subscribeToTopic("Virus_Detected")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(MainActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        drawerLayout = findViewById(R.id.drawarLayout);
        navView = findViewById(R.id.navView);

        removeAdsBtn = findViewById(R.id.removeadsBtn);

        scanBtnBgIv = findViewById(R.id.scanBtnBgIv);
        scanBtnIv = findViewById(R.id.scanBtnIv);

        scanBtn = findViewById(R.id.scanBtn);
        actionBar = findViewById(R.id.actionBar);
        bottomContainer = findViewById(R.id.bottomContainer);

        // A purchased app hides the button and gives it no listener. Otherwise a tap starts the
        // purchase of the remove-ads product named by the string resource.
        if (isAppPurchased()) {
            removeAdsBtn.setVisibility(View.GONE);
        } else {
            removeAdsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billingProcessor.purchase(MainActivity.this, getString(R.string.remove_ads_in_app_purchases_key));
                }
            });
        }

        // Header buttons and drawer entries all go to this activity's onClick, which tells them
        // apart only by view ID.
        findViewById(R.id.scanBtn).setOnClickListener(this);
        findViewById(R.id.mobileSensorBtn).setOnClickListener(this);
        findViewById(R.id.boostRamBtn).setOnClickListener(this);
        findViewById(R.id.cleanJunkBtn).setOnClickListener(this);
        findViewById(R.id.moreAppsBtn).setOnClickListener(this);
        findViewById(R.id.menuBtn).setOnClickListener(this);
        findViewById(R.id.languagesBtn).setOnClickListener(this);

        findViewById(R.id.navScanMobileBtn).setOnClickListener(this);
        findViewById(R.id.navBoostRamBtn).setOnClickListener(this);
        findViewById(R.id.navCleanJunkBtn).setOnClickListener(this);
        findViewById(R.id.navMoreAppsBtn).setOnClickListener(this);
        findViewById(R.id.navMobileSensorBtn).setOnClickListener(this);
        findViewById(R.id.navPrivacyPolicyBtn).setOnClickListener(this);

        // Starts the pulse: fadeIn() and fadeOut() keep restarting each other from their end
        // listeners until a tap cancels it.
        fadeIn();
    }

    /**
     * Notification channels exist only from Android O (API 26), so on older versions this does
     * nothing. The ID and the visible name are both "AppNotifications", with default importance.
     */
    private void setUpNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("AppNotifications",
                    "AppNotifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onClick(View v) {
        // Stops the pulse before leaving so no fade runs behind the next screen. onResume finds
        // objectAnimator null and starts the pulse again.
        cancelAnimator();

        if (drawerLayout.isDrawerOpen(navView)) {
            drawerLayout.closeDrawers();
        }

        // The second argument to invoke is picked per entry and differs between some header and
        // drawer pairs: the header scan passes true, the drawer scan false.
        if (v.getId() == R.id.scanBtn) {
            invoke(new Intent(MainActivity.this, DeviceScanActivity.class), true);
        } else if (v.getId() == R.id.boostRamBtn) {
            invoke(new Intent(MainActivity.this, RamBoostActivity.class), true);
        } else if (v.getId() == R.id.cleanJunkBtn) {
            invoke(new Intent(MainActivity.this, JunckCleanActivity.class), false);
        } else if (v.getId() == R.id.mobileSensorBtn) {
            invoke(new Intent(MainActivity.this, MobileSensorsActivity.class), true);
        } else if (v.getId() == R.id.moreAppsBtn) {
            invokeMoreApps();
        } else if (v.getId() == R.id.navScanMobileBtn) {
            invoke(new Intent(MainActivity.this, DeviceScanActivity.class), false);

        } else if (v.getId() == R.id.navMobileSensorBtn) {
            invoke(new Intent(MainActivity.this, MobileSensorsActivity.class), true);

        } else if (v.getId() == R.id.navCleanJunkBtn) {
            invoke(new Intent(MainActivity.this, JunckCleanActivity.class), false);

        } else if (v.getId() == R.id.navMoreAppsBtn) {
            invokeMoreApps();
        } else if (v.getId() == R.id.navBoostRamBtn) {
            invoke(new Intent(MainActivity.this, RamBoostActivity.class), true);

        } else if (v.getId() == R.id.navPrivacyPolicyBtn) {
            invoke(new Intent(MainActivity.this, PrivacyPolicyActivity.class), true);

        } else if (v.getId() == R.id.languagesBtn) {
            // Languages is the one screen opened with startActivity directly instead of through
            // invoke.
            startActivity(new Intent(MainActivity.this, LanguagesActivity.class));

        } else if (v.getId() == R.id.menuBtn) {
            drawerLayout.openDrawer(navView);
        }
    }

    private void invokeMoreApps() {
        // Builds a store search link, so only an app that handles market: URIs can open it.
        Uri uri = Uri.parse("market://search?q=pub:" + accountName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // NO_HISTORY keeps the store out of this task's back stack. NEW_DOCUMENT exists only
            // from Lollipop (API 21), so older versions get only NO_HISTORY and MULTIPLE_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + accountName)));
            } catch (ActivityNotFoundException noStore) {
                Toast.makeText(this, "No app can open the store", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it. The exit dialog appears only on a back press
        // with the drawer closed.
        if (drawerLayout.isDrawerOpen(navView)) {
            drawerLayout.closeDrawers();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Do you want to exit?").setIcon(R.mipmap.ic_icon)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton("Rate us", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'RATE US' Button
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, as for an interrupted request, falls through to break and
                // nothing happens.
                if (grantResults.length > 0) {
                    boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Index 1 is the write result. With only one entry in the array, writeAccepted
                    // stays false and the denied branch runs.
                    boolean writeAccepted = grantResults.length > 1
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readAccepted && writeAccepted) {
                        // When both permissions are granted, the only action is this log line.
                        Log.d("Permission", "requestPermission");

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23+ with a rationale due, the dialog's OK asks again with the
                            // same request code, so that answer comes back into this method. The
                            // return skips the break, which has the same effect here.
                            if (shouldShowRequestPermissionRationale(Manifest.permission_group.CAMERA)) {
                                showMessageOKCancel(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission_group.CAMERA},
                                                PERMISSION_REQUEST_CODE);
                                    }
                                });
                                return;
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * Shows a dialog whose OK runs the given listener. Cancel has no listener and only dismisses
     * the dialog.
     */
    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_icon)
                .setMessage("You need to allow all permissions")
                .setTitle(R.string.app_name)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void fadeIn() {
        // Fades the background from 0 to 1 over 6000 ms. With fadeOut's 5000 ms, one full pulse
        // takes 11 seconds.
        objectAnimator = ObjectAnimator.ofFloat(scanBtnBgIv, "alpha", 0f, 1f);
        objectAnimator.setDuration(6000);

        // Bounce the scan icon each time the background fades in
        final Animation bounceAnim = AnimationUtils.loadAnimation(this, R.anim.text_bounce);
        scanBtnIv.startAnimation(bounceAnim);

        // The bounce plays at the start and again at the end of each fade-in. fadeOut then
        // replaces objectAnimator with the next step.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scanBtnIv.startAnimation(bounceAnim);
                fadeOut();
            }
        });
        objectAnimator.start();
    }

    private void fadeOut() {
        // Fades back from 1 to 0 over 5000 ms. Its end listener calls fadeIn, which closes the
        // loop.
        objectAnimator = ObjectAnimator.ofFloat(scanBtnBgIv, "alpha", 1f, 0f);
        objectAnimator.setDuration(5000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeIn();
            }
        });
        objectAnimator.start();
    }

    /**
     * Does nothing when no fade step is held. The listeners go first, so the cancel starts no next
     * step; onResume() starts the pulse again.
     */
    private void cancelAnimator() {
        if (objectAnimator != null) {
            objectAnimator.removeAllListeners();
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

    private void startMoveOutAnimation(final Intent intent) {
        // The animation resources are loaded by name: actionBar gets fade_out, scanBtn gets blips
        // and bottomContainer gets fade_in.
        Animation upExitAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        Animation downExitAnim = AnimationUtils.loadAnimation(this, R.anim.blips);
        Animation centerExitAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        actionBar.startAnimation(upExitAnim);
        scanBtn.startAnimation(downExitAnim);
        bottomContainer.startAnimation(centerExitAnim);

        // Only the bottom container's animation drives what comes next. Its end hides all three
        // views, opens the target screen with the pinch transition, and 400 ms later shows the
        // views again for when the user comes back.
        centerExitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionBar.setVisibility(View.GONE);
                scanBtn.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                startActivity(intent);
                overridePendingTransition(R.anim.in_pinch, R.anim.out_pinch);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionBar.setVisibility(View.VISIBLE);
                        scanBtn.setVisibility(View.VISIBLE);
                        bottomContainer.setVisibility(View.VISIBLE);
                    }
                }, 400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs on every resume. scanBtn gets no enter animation here.
     */
    private void startMoveInAnimation() {
        Animation topEnterAnim = AnimationUtils.loadAnimation(this, R.anim.right_enter);
        Animation bottomEnterAnim = AnimationUtils.loadAnimation(this, R.anim.left_enter);

        actionBar.startAnimation(topEnterAnim);
        bottomContainer.startAnimation(bottomEnterAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startMoveInAnimation();
        // The null check stops a second pulse from starting while one is already held in
        // objectAnimator. After cancelAnimator it is null, so the pulse restarts.
        if (objectAnimator == null) {
            fadeIn();
        }
    }
}
