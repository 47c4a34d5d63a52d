/*
 * Gathers the app lists and does the clean-up steps the screens ask for. getInstalledApps and
 * getAllRunningApps each build a fresh list of AppInforModel from PackageManager and
 * ActivityManager. killApps takes such a list back and stops those packages' background processes.
 * deleteFile and freeMemory work on the file system. freeMemory reaches its Context through
 * AppStartup, so it only works after the application's onCreate has run.
 */
package landario.com.mobileantivirus.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import landario.com.mobileantivirus.models.AppInforModel;

/**
 * Works on the device's apps and files: lists installed and running apps, kills apps, deletes
 * files and frees the app's junk.
 */
public class AppHelper {
    /**
     * Created on the first getInstance call and kept for the process; the helper holds no state of
     * its own.
     */
    private static AppHelper instance;

    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * User-installed apps only: system apps and this app are left out.
     */
    public List<AppInforModel> getInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<AppInforModel> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // A bitwise test of FLAG_SYSTEM; updated system apps keep that flag too, so they are
            // also left out.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                apps.add(new AppInforModel(info.loadLabel(packageManager).toString(), info.packageName));
            }
        }
        return apps;
    }

    /**
     * Running app processes other than this app's; a process whose package is unknown keeps its
     * process name as label.
     */
    public List<AppInforModel> getAllRunningApps(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        List<AppInforModel> apps = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which gives an empty list.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String packageName = process.processName;
                if (packageName.equals(context.getPackageName())) {
                    continue;
                }
                // A process name with a colon suffix, such as com.example:remote, matches no
                // package, so the lookup below throws and the process name stays as the label.
                String label = packageName;
                try {
                    label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                apps.add(new AppInforModel(label, packageName));
            }
        }
        return apps;
    }

    public void killApps(Context context, List<AppInforModel> apps) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (AppInforModel app : apps) {
            activityManager.killBackgroundProcesses(app.getPackageName());
        }
    }

    /**
     * True when the file is gone afterwards.
     */
    public boolean deleteFile(String path) {
        File file = new File(path);
        // delete returns false both for a missing path and for a folder that still has files; the
        // exists check tells them apart. A missing path gives true, a non-empty folder gives
        // false.
        return file.delete() || !file.exists();
    }

    /**
     * Deletes everything in the app's internal and external cache folders.
     */
    public void freeMemory() {
        Context context = AppStartup.getInstance();
        deleteContents(context.getCacheDir());
        // getExternalCacheDir returns null when external storage isn't available, and
        // deleteContents takes null as nothing to do.
        deleteContents(context.getExternalCacheDir());
    }

    private void deleteContents(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Depth first, so a folder is emptied before its own delete. listFiles returns
                // null for a plain file, which ends the recursion. The folder passed in is kept
                // and only its contents go.
                deleteContents(file);
                file.delete();
            }
        }
    }
}
