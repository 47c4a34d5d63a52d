/*
 * Runs a device scan on a background thread and reports each step to a DeviceScanCallBack on the
 * main thread. doInBackground checks USB debugging and then unknown-source installs. It then flags
 * every installed app whose installer package name is empty, and finally walks external storage
 * recursively for files that UtilHelper calls harmful, pausing randomly between steps. Progress
 * runs from 0 to 20 over the app list and from 20 to 100 over the top-level storage entries. Each
 * update also carries whether any threat has been found so far.
 */
package landario.com.mobileantivirus.asynchronus_tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.helpers.AppHelper;
import landario.com.mobileantivirus.helpers.DeviceSettingHelper;
import landario.com.mobileantivirus.helpers.UtilHelper;
import landario.com.mobileantivirus.interfaces.DeviceScanCallBack;
import landario.com.mobileantivirus.models.AppInforModel;
import landario.com.mobileantivirus.models.ResultForScanDeviceModel;
import landario.com.mobileantivirus.models.UpdateProgressModel;

public class DeviceScanAsyncTask extends AsyncTask<Context, UpdateProgressModel, ResultForScanDeviceModel> {


    /**
     * Shared by all recursive getHarmfulFiles calls, so every found file accumulates in this one
     * list.
     */
    private List<File> toReturn = new ArrayList<>();
    /**
     * Progress points per top-level storage entry, set from the first listing only.
     */
    private float factor = 0;
    private boolean isFirstCall = true;
    /**
     * The top-level entries, used to tell when the loop is at root level so the progress value
     * advances.
     */
    private List<File> rootDirectoryData = new ArrayList<>();
    private DeviceScanCallBack callback;
    /**
     * Once true, it stays true for the rest of the scan.
     */
    private boolean hasDetectedThreatYet;
    /**
     * The last computed storage progress, reused for per-file updates inside subdirectories.
     */
    private float progressPercentage;

    public DeviceScanAsyncTask(DeviceScanCallBack callBack) {
        this.callback = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ResultForScanDeviceModel doInBackground(Context... contexts) {
        // Only the first context passed to execute is used.
        Context context = contexts[0];
        publishProgress(new UpdateProgressModel(0, context.getString(R.string.app_scanning_system_settings), false));
        waitHere();
        boolean isUsbDebuggingEnabled = DeviceSettingHelper.getInstance().isUsbDebuggingEnabled(context);
        hasDetectedThreatYet = isUsbDebuggingEnabled;
        publishProgress(new UpdateProgressModel(0, context.getString(R.string.app_checking_developer_options), hasDetectedThreatYet));
        waitHere();
        boolean isUnknownSourceEnabled = DeviceSettingHelper.getInstance().isInstallationFromUnknownSourcesEnabled(context);
        // A threat already found through USB debugging is kept, and only a false flag can be
        // replaced.
        if (!hasDetectedThreatYet) hasDetectedThreatYet = isUnknownSourceEnabled;
        publishProgress(new UpdateProgressModel(0, context.getString(R.string.app_checking_application_settings), hasDetectedThreatYet));
        waitHere();
        List<AppInforModel> appInforModels = AppHelper.getInstance().getInstalledApps(context);
        List<AppInforModel> threats = new ArrayList<>();
        // Apps share 20 points, e.g. 40 apps give 0.5 each, so the last app reports 19.5.
        float percentage = (float) 20 / appInforModels.size();
        for (int i = 0; i < appInforModels.size(); i++) {
            // An app whose installer package name is null or empty is counted as a threat.
            if (TextUtils.isEmpty(context.getPackageManager().getInstallerPackageName(appInforModels.get(i).getPackageName()))) {
                hasDetectedThreatYet = true;
                threats.add(appInforModels.get(i));
            }
            publishProgress(new UpdateProgressModel(i * percentage, context.getString(R.string.app_scanning_applications) + appInforModels.get(i).getAppName(), hasDetectedThreatYet));
            waitHere();
        }
        List<File> files = getHarmfulFiles(context, Environment.getExternalStorageDirectory());
        return new ResultForScanDeviceModel(isUsbDebuggingEnabled, isUnknownSourceEnabled, threats, files);
    }

    private void waitHere(){
        try {
            // Pauses for a random 0 to 499 ms, and an interrupt is only logged while the scan goes
            // on.
            Thread.sleep(new Random().nextInt(500));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(UpdateProgressModel... values) {
        super.onProgressUpdate(values);
        // Only the first value is forwarded, and each publishProgress call here passes exactly
        // one.
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(ResultForScanDeviceModel resultForScanDeviceModel) {
        super.onPostExecute(resultForScanDeviceModel);
        callback.onDeviceScanComplete(resultForScanDeviceModel);
    }

    /**
     * Each cancel path notifies the callback once: this one passes the task's result and does not
     * chain to the no-argument one, which passes null, so the callback must accept a null result.
     */
    @Override
    protected void onCancelled(ResultForScanDeviceModel resultForScanDeviceModel) {
        callback.onDeviceScanComplete(resultForScanDeviceModel);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onDeviceScanComplete(null);
    }

    private List<File> getHarmfulFiles(Context context, File fromFile) {
        File[] files = fromFile.listFiles();
        if (files != null) {
            if (isFirstCall) {
                // For example, 16 root entries give 5 points each, so the fourth entry (i = 3)
                // reports 35.
                factor = (float) 80 / files.length;
                rootDirectoryData = Arrays.asList(files);
                isFirstCall = false;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Only entries from the root listing can match, so at deeper levels
                // progressPercentage keeps its last root value.
                for (int j = 0; j < rootDirectoryData.size(); j++) {
                    if (rootDirectoryData.get(j).equals(file)) {
                        progressPercentage = (factor * (i)) + 20;
                        publishProgress(new UpdateProgressModel(progressPercentage, context.getString(R.string.app_scanning_files), hasDetectedThreatYet));
                    }
                }
                if (file.isDirectory()) {
                    // Recursion depth follows directory depth, and results go straight into
                    // toReturn instead of being returned up.
                    getHarmfulFiles(context, file);
                } else {
                    try {
                        // A file whose check throws is logged and skipped, and it also gets no
                        // per-file progress update.
                        if (UtilHelper.isHarmfulFile(file)) {
                            toReturn.add(file);
                            hasDetectedThreatYet = true;
                        }
                        publishProgress(new UpdateProgressModel(progressPercentage, "Scanning Files\n" + file.getName(), hasDetectedThreatYet));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Every call returns the same shared list.
        return toReturn;
    }
}
