package landario.com.mobileantivirus.asynchronus_tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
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

/**
 * Checks device settings, installed apps and external storage in the background, reporting
 * progress to the callback on the main thread. Progress runs 0–20 across apps and 20–100 across
 * top-level storage entries.
 */
public class DeviceScanAsyncTask extends AsyncTask<Context, UpdateProgressModel, ResultForScanDeviceModel> {


    /**
     * These fields carry state through the recursive file walk, so one instance serves exactly one
     * scan.
     */
    private List<File> toReturn = new ArrayList<>();
    private float factor = 0;
    private boolean isFirstCall = true;
    private List<File> rootDirectoryData = new ArrayList<>();
    private DeviceScanCallBack callback;
    private boolean hasDetectedThreatYet;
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
        // The context must be the first argument. The settings checks all report 0 percent.
        Context context = contexts[0];
        publishProgress(new UpdateProgressModel(0, context.getString(R.string.app_scanning_system_settings), false));
        // A random pause under half a second between steps keeps each status message visible.
        waitHere();
        boolean isUsbDebuggingEnabled = DeviceSettingHelper.getInstance().isUsbDebuggingEnabled(context);
        hasDetectedThreatYet = isUsbDebuggingEnabled;
        publishProgress(new UpdateProgressModel(0, context.getString(R.string.app_checking_developer_options), hasDetectedThreatYet));
        waitHere();
        boolean isUnknownSourceEnabled = DeviceSettingHelper.getInstance().isInstallationFromUnknownSourcesEnabled(context);
        // Once set, the threat flag never goes back to false; its current value travels with every
        // progress update.
        if (!hasDetectedThreatYet) hasDetectedThreatYet = isUnknownSourceEnabled;
        publishProgress(new UpdateProgressModel(0, context.getString(R.string.app_checking_application_settings), hasDetectedThreatYet));
        waitHere();
        List<AppInforModel> appInforModels = AppHelper.getInstance().getInstalledApps(context);
        List<AppInforModel> threats = new ArrayList<>();
        // Apps share the first 20 percent. For example, with 40 apps each step adds 0.5. With no
        // apps the loop body never runs.
        float percentage = (float) 20 / appInforModels.size();
        for (int i = 0; i < appInforModels.size(); i++) {
            // An app with no recorded installer package is counted as a threat.
            if (TextUtils.isEmpty(context.getPackageManager().getInstallerPackageName(appInforModels.get(i).getPackageName()))) {
                hasDetectedThreatYet = true;
                threats.add(appInforModels.get(i));
            }
            publishProgress(new UpdateProgressModel(i * percentage, context.getString(R.string.app_scanning_applications) + appInforModels.get(i).getAppName(), hasDetectedThreatYet));
            waitHere();
        }
        // The storage walk covers the remaining 80 percent.
        List<File> files = getHarmfulFiles(context, Environment.getExternalStorageDirectory());
        return new ResultForScanDeviceModel(isUsbDebuggingEnabled, isUnknownSourceEnabled, threats, files);
    }

    private void waitHere(){
        try {
            Thread.sleep(new Random().nextInt(500));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(UpdateProgressModel... values) {
        super.onProgressUpdate(values);
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(ResultForScanDeviceModel resultForScanDeviceModel) {
        super.onPostExecute(resultForScanDeviceModel);
        callback.onDeviceScanComplete(resultForScanDeviceModel);
    }

    /**
     * Both cancel paths still notify the callback. The no-argument path passes null, so the
     * callback must accept a null result.
     */
    @Override
    protected void onCancelled(ResultForScanDeviceModel resultForScanDeviceModel) {
        super.onCancelled(resultForScanDeviceModel);
        callback.onDeviceScanComplete(resultForScanDeviceModel);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onDeviceScanComplete(null);
    }

    /**
     * Recursive walk that returns the same shared toReturn list at every depth, so results from
     * nested calls never need merging.
     */
    private List<File> getHarmfulFiles(Context context, File fromFile) {
        File[] files = fromFile.listFiles();
        if (files != null) {
            // Only the first call, at the storage root, sets factor and the root entries. For
            // example, with 50 root entries each is worth 1.6 percent, so entry 10 reports 36.
            if (isFirstCall) {
                factor = (float) 80 / files.length;
                rootDirectoryData = Arrays.asList(files);
                isFirstCall = false;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Progress advances only when a root-level entry is reached; deeper files reuse
                // the last percentage.
                for (int j = 0; j < rootDirectoryData.size(); j++) {
                    if (rootDirectoryData.get(j).equals(file)) {
                        progressPercentage = (factor * (i)) + 20;
                        publishProgress(new UpdateProgressModel(progressPercentage, context.getString(R.string.app_scanning_files), hasDetectedThreatYet));
                    }
                }
                // listFiles returns null for unreadable paths, and those are skipped silently.
                if (file.isDirectory()) {
                    getHarmfulFiles(context, file);
                } else {
                    try {
                        String st = file.getAbsolutePath();
                        // Only files under 100000 bytes are read. A match of any listed string
                        // anywhere in the text marks the file.
                        if (file.length() < 100000) {
                            String content = getStringFromFile(st);
                            if (content.contains(UtilHelper.getDecrptedSignature("X5O!P%@AP[4\\PQX54(P^)9CC)9}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")) ||
                                    content.contains("69630e4574ec6798239b091cda43dca0") ||
                                    content.contains("b6a76a206fcac39a8098839fc4213512") ||
                                    content.contains("acb4b8e824dce9602cc223f205e1db74") ||
                                    content.contains("35cfe70f113d63e820bf02b6f261355b") ||
                                    content.contains("49a3961735da7372a1d7988038868630") ||
                                    content.contains("28839774bde845c6d8deb8591f633970") ||
                                    content.contains("104cc42fd91a2cefc435ccf7dc0580e6") ||
                                    content.contains("d943f2d0593261251a2ca7487dcbc7ab") ||
                                    content.contains("9066643779ceb4c239de62420e982a97") ||
                                    content.contains("2565346807a87c3b149a5f66fb9ee7dc") ||
                                    content.contains("8ea80c6ec7067ca1570caff5dd08d180")) {
                                toReturn.add(file);
                                hasDetectedThreatYet = true;
                            }
                        }
                        publishProgress(new UpdateProgressModel(progressPercentage, "Scanning Files\n" + file.getName(), hasDetectedThreatYet));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return toReturn;
    }

    /**
     * Reads line by line in the platform default charset and rejoins the lines with newline
     * characters.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    private String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }


}
