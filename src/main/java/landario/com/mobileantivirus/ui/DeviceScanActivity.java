/*
 * Drives one device scan from the screen. initView starts the task, onProgressUpdate mirrors each
 * step, and onDeviceScanComplete builds ScanResultForUser issues whose titles are checked against
 * the ignore list. A clean result keeps this screen and only changes its message. Both back paths
 * cancel the task, and onDeviceScanComplete checks isCancelled because a cancelled task can still
 * deliver a result.
 */
package landario.com.mobileantivirus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.asynchronus_tasks.DeviceScanAsyncTask;
import landario.com.mobileantivirus.helpers.ApplicationPref;
import landario.com.mobileantivirus.interfaces.DeviceScanCallBack;
import landario.com.mobileantivirus.models.AppInforModel;
import landario.com.mobileantivirus.models.RESOLVE_ACTION;
import landario.com.mobileantivirus.models.ResultForScanDeviceModel;
import landario.com.mobileantivirus.models.ScanResultForUser;
import landario.com.mobileantivirus.models.UpdateProgressModel;

/**
 * Runs DeviceScanAsyncTask with this activity as its callback, shows its progress, then turns the
 * result into the issues listed by ShowScanResultsActivity, leaving out the ignored ones.
 */
public class DeviceScanActivity extends RootActivity implements View.OnClickListener, DeviceScanCallBack {
    private DeviceScanAsyncTask deviceScanAsyncTask;
    private TextView progressTv;
    private TextView progressMessageTv;
    private RelativeLayout rootView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_device_scan;
    }

    @Override
    public void initView() {
        rootView = findViewById(R.id.rootViewScan);
        progressTv = findViewById(R.id.progressTvScan);
        progressMessageTv = findViewById(R.id.progressMessageTvScan);
        findViewById(R.id.backBtnScan).setOnClickListener(this);

        // A new task for each screen, since an AsyncTask runs only once; the activity passes
        // itself as the Context to scan with.
        deviceScanAsyncTask = new DeviceScanAsyncTask(this);
        deviceScanAsyncTask.execute(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtnScan) {
            // Cancelled before leaving, so its later completion is dropped by the isCancelled
            // check.
            deviceScanAsyncTask.cancel(true);
            startActivity(new Intent(DeviceScanActivity.this, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deviceScanAsyncTask.cancel(true);
    }

    @Override
    public void onProgressUpdate(UpdateProgressModel updateProgressModel) {
        // The cast truncates: 99.9 shows as 99%.
        progressTv.setText((int) updateProgressModel.getProgress() + "%");
        progressMessageTv.setText(updateProgressModel.getMessage());
        if (updateProgressModel.isThreatDetected()) {
            // The background is never set back, so once a threat is seen the screen stays orange
            // for the rest of the scan.
            rootView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gradient_orange));
        }
    }

    /**
     * A cancelled scan ends quietly, also when the task still hands over what it found.
     */
    @Override
    public void onDeviceScanComplete(ResultForScanDeviceModel result) {
        if (result == null || deviceScanAsyncTask.isCancelled()) {
            return;
        }
        // Each issue carries the target its resolve action needs: a file path for FILE_DELETE, a
        // package name for APP_UNINSTALL, and neither for the settings issues.
        ArrayList<ScanResultForUser> issues = new ArrayList<>();
        if (result.isUSBDebuggingEnabled()) {
            issues.add(new ScanResultForUser("USB debugging is on", "Apps on a connected computer can control this device.", RESOLVE_ACTION.SETTINGS_DEBUG, null, null, true));
        }
        if (result.isInstallationFromUnknownSourcesEnabled()) {
            issues.add(new ScanResultForUser("Unknown sources are allowed", "Apps from outside the store can be installed.", RESOLVE_ACTION.SETTINGS_UNKNOWN_SOURCE, null, null, true));
        }
        for (AppInforModel app : result.getPotentiallyHarmfulApps()) {
            issues.add(new ScanResultForUser(app.getAppName(), "Not installed from a store: " + app.getPackageName(), RESOLVE_ACTION.APP_UNINSTALL, null, app.getPackageName(), false));
        }
        for (File file : result.getHarmFulFiles()) {
            issues.add(new ScanResultForUser(file.getName(), "Infected file: " + file.getAbsolutePath(), RESOLVE_ACTION.FILE_DELETE, file.getAbsolutePath(), null, false));
        }
        Set<String> ignoredIssues = ApplicationPref.getIgnoredIssues(this);
        // Walks from the end so a removal only shifts items already checked. Removing index 2 of 4
        // moves index 3 down to 2, which was already visited.
        for (int i = issues.size() - 1; i >= 0; i--) {
            // Matched on the title. Settings issues have fixed titles, so once ignored they never
            // show again, and a file is hidden by its name wherever it lies.
            if (ignoredIssues.contains(issues.get(i).getTitle())) {
                issues.remove(i);
            }
        }
        if (issues.isEmpty()) {
            progressMessageTv.setText("No threat found, your device is safe.");
        } else {
            // The list goes as a Serializable ArrayList extra. finish takes this screen off the
            // stack, so going back from the results does not return to a finished scan.
            invoke(new Intent(this, ShowScanResultsActivity.class).putExtra("SCAN_RESULT_FOR_USER_PASS_KEY", issues), true);
            finish();
        }
    }
}
