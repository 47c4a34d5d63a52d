/*
 * Turns file changes under a folder into threat reports. startWatching walks the tree once and
 * starts one inner observer per folder. Each inner observer forwards its events with a full path
 * to onEvent, which tests the file and reports it. stopWatching stops every inner observer and
 * empties the list, so startWatching can be called again.
 */
package landario.com.mobileantivirus.helpers;

import android.content.Context;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import landario.com.mobileantivirus.interfaces.DetectedThreadCallBack;

/**
 * Watches a folder and every folder below it at the start, one observer a folder. Each file
 * written or moved in gets the device scan's file test; a flagged file that was not ignored goes
 * to the callback and raises the alert notification.
 */
public class FileRecursiveObservers extends FileObserver {
    /**
     * Written to or moved in; a file written in parts is checked again after each part.
     */
    private static final int EVENTS = MODIFY | MOVED_TO;
    private final String path;
    private final DetectedThreadCallBack callback;
    private final Context context;
    /**
     * Holds every inner observer. A FileObserver that is garbage collected stops sending events,
     * so this list also keeps them alive.
     */
    private final List<FileObserver> observers = new ArrayList<>();

    public FileRecursiveObservers(String path, DetectedThreadCallBack callback, Context context) {
        super(path, EVENTS);
        this.path = path;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void startWatching() {
        // super.startWatching is not called, so the path given to the constructor is watched by
        // the first inner observer rather than by this object.
        watch(new File(path));
    }

    @Override
    public void stopWatching() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private void watch(File folder) {
        final String folderPath = folder.getAbsolutePath();
        FileObserver observer = new FileObserver(folderPath, EVENTS) {
            @Override
            public void onEvent(int event, String name) {
                if (name != null) {
                    // Event names are relative to the watched folder: for folder /sdcard/Download
                    // and name a.apk, onEvent gets /sdcard/Download/a.apk.
                    FileRecursiveObservers.this.onEvent(event, folderPath + File.separator + name);
                }
            }
        };
        observers.add(observer);
        observer.startWatching();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Only folders that exist now get an observer; a folder created later is not
                    // watched until startWatching runs again.
                    watch(file);
                }
            }
        }
    }

    /**
     * An unreadable file raises nothing.
     */
    @Override
    public void onEvent(int event, String filePath) {
        File file = new File(filePath);
        try {
            // isFile drops folders and files that are already gone. The ignore list is matched by
            // name only, so an ignored name is skipped in any folder.
            if (file.isFile() && UtilHelper.isHarmfulFile(file)
                    && !ApplicationPref.getIgnoredIssues(context).contains(file.getName())) {
                callback.onThreatDetected(file);
                NotificationUtil.newInstance(context).showGeneralNotification("Malware detected : " + file.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
