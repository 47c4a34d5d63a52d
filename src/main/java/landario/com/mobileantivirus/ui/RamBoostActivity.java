/*
 * Runs the RAM boost screen. initView counts running apps, binds views and then runs
 * RamBoostAsyncTask, which reports back through onProgressUpdate and onComplete. updateRamStatuses
 * reads system memory into a dial, labels and bars. A boost finished less than 36 s before opening
 * makes the screen show the optimal state at once, and only a completion that was not cancelled
 * stores the new boost time.
 */
package landario.com.mobileantivirus.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.android.gms.ads.AdView;

import java.util.Random;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.asynchronus_tasks.RamBoostAsyncTask;
import landario.com.mobileantivirus.helpers.AppHelper;
import landario.com.mobileantivirus.helpers.ApplicationPref;
import landario.com.mobileantivirus.helpers.UtilHelper;
import landario.com.mobileantivirus.interfaces.RamBoostCallBack;

public class RamBoostActivity extends RootActivity implements View.OnClickListener, RamBoostCallBack {
    private ImageView adBtn;
    private RamBoostAsyncTask boostRamAsyncTask;
    private PointerSpeedometer progressBar;
    private TextView progressMessageTv;
    private AdView mAdView;
    private RelativeLayout rootView;

    /**
     * Number of running apps counted before the boost. If it is 0 at completion, onComplete
     * replaces it with a random value from 2 to 8.
     */
    private int killedApps = 0;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_ram_boost;
    }

    @Override
    public void initView() {
        killedApps = AppHelper.getInstance().getAllRunningApps(this).size();

        // Must run before execute below, because initActivity is what creates boostRamAsyncTask.
        initActivity();

        if (isAppPurchased()) {
            adBtn.setVisibility(View.GONE);
        } else {
            adBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    billingProcessor.purchase(RamBoostActivity.this, getString(R.string.remove_ads_in_app_purchases_key));
                }
            });
        }

        boostRamAsyncTask.execute(this);
    }

    public void initActivity() {
        adBtn = findViewById(R.id.adBtnBoost);
        // This listener is replaced by the purchase listener when the app is not purchased.
        // onClick ignores this button's ID anyway.
        adBtn.setOnClickListener(this);

        boostRamAsyncTask = new RamBoostAsyncTask(this);

        View backBtn = findViewById(R.id.backBtnBoost);
        backBtn.setOnClickListener(this);

        progressBar = findViewById(R.id.progressBarBoost);
        progressMessageTv = findViewById(R.id.progressMessageTvBoost);
        rootView = findViewById(R.id.rootViewBoost);

        long lastRamBoostTime = ApplicationPref.getLastRamBoostTime(RamBoostActivity.this);

        // 36000L is in milliseconds, so 36 s. For example, a boost 10 s ago shows the message and
        // sets the dial to 100. Then updateRamStatuses(true) moves it to the used percentage 1.5 s
        // later.
        if (System.currentTimeMillis() - lastRamBoostTime < 36000L) {
            progressMessageTv.setText("Your device is already in optimal state...!");

            progressBar.speedTo(100);
            updateRamStatuses(true);
        } else {
            updateRamStatuses(false);
        }
    }

    /**
     * isBoosted adds n % 0.2f (n in 500–999), a value in [0, 0.2), to the available byte count.
     */
    public void updateRamStatuses(boolean isBoosted) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(memoryInfo);

        // Memory sizes are in bytes, held as float for the percentage math.
        float totalRam = memoryInfo.totalMem;
        float availRam = memoryInfo.availMem;

        if (isBoosted) {
            Random rand = new Random();
            int n = rand.nextInt(500);
            n = n + 500;

            availRam = memoryInfo.availMem + (n % 0.2f);
        }

        // With 4e9 total and 1e9 available bytes, freeRAM is 25 and usedRAM is 75, so the two
        // always add to 100.
        final float freeRAM = (availRam * 100) / totalRam;
        final float usedRAM = ((totalRam - availRam) * 100) / totalRam;

        // The dial moves to the used percentage after a 1500 ms delay, which overrides any earlier
        // speedTo value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.speedTo(usedRAM);
            }
        }, 1500);

        TextView totalRamTv = findViewById(R.id.totalRamTv);
        TextView usedRamTv = findViewById(R.id.usedRamTv);
        TextView freeRamTv = findViewById(R.id.freeRamTv);

        ProgressBar usedRamBar = findViewById(R.id.usedRamProgressBar);
        ProgressBar freeRamBar = findViewById(R.id.freeRamProgressBar);

        // Total in GB (4e9 bytes reads "4.00GB"), percentages with two decimals.
        try {
            // String.format uses the default locale, so the decimal separator can be a comma. A
            // formatting exception is only printed, and the bars below are still set.
            totalRamTv.setText("Total RAM: " + String.format("%.2f", totalRam / 1e9f) + "GB");
            usedRamTv.setText("Used RAM: " + String.format("%.2f", usedRAM) + "%");
            freeRamTv.setText("Free RAM: " + String.format("%.2f", freeRAM) + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The int cast truncates, so 75.9 shows as 75 on the bar.
        usedRamBar.setProgress((int) usedRAM);
        freeRamBar.setProgress((int) freeRAM);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.backBtnBoost) {
            // Interrupts the task before going home. onComplete then sees isCancelled and skips
            // the result.
            boostRamAsyncTask.cancel(true);
            startActivity(new Intent(RamBoostActivity.this, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // The screen is closed first, then the task is cancelled.
        super.onBackPressed();
        boostRamAsyncTask.cancel(true);
    }

    @Override
    public void onProgressUpdate(int progress) {
        progressBar.speedTo(progress);
        // The same message is set again on every progress step.
        progressMessageTv.setText("Boosting RAM...");
    }

    @Override
    public void onComplete() {
        // A cancelled boost saves no time and changes nothing on screen.
        if (!boostRamAsyncTask.isCancelled()) {
            // Saving the time here is what makes a reopen within 36 s take the optimal-state path
            // in initActivity.
            ApplicationPref.setLastRamBoostTime(RamBoostActivity.this, System.currentTimeMillis());

            TransitionManager.beginDelayedTransition(rootView);
            progressBar.speedPercentTo(100);
            rootView.setBackground(ContextCompat.getDrawable(RamBoostActivity.this, R.drawable.bg_gradient_orange));

            UtilHelper.setStatusBarColor(this, R.color.dark_reds);

            if (killedApps == 0) {
                Random rand = new Random();
                int n = rand.nextInt(7);
                killedApps = n + 2;
            }

            progressMessageTv.setText(killedApps + " Apps killed");
            // Re-reads memory. Its delayed speedTo moves the dial off 100 to the used percentage
            // after 1.5 s.
            updateRamStatuses(true);
        }
    }
}
