/*
 * Runs as a sticky foreground service that watches external storage through a recursive file
 * observer and shows a floating alert over other apps when that observer reports a threat.
 * onCreate inflates the alert view, builds its window parameters and creates a main-looper
 * handler. onStartCommand replaces the observer held in the AppStartup singleton on a new thread
 * and then promotes the service to the foreground. onThreatDetected stores the file and posts to
 * the handler, which attaches and fills the alert. The Ignore and Resolve buttons reach onClick,
 * which records or deletes the file and then removes the alert.
 */
package landario.com.mobileantivirus.helpers;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.File;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.interfaces.DetectedThreadCallBack;

public class FilesObservingService extends Service implements DetectedThreadCallBack, View.OnClickListener {

    public static final String TAG = "FilesObservingrService";
    /**
     * Latest reported file, read by initView and onClick; each new report overwrites it, so the
     * buttons act on the most recent file.
     */
    private File toDeleteFile;
    /**
     * Inflated once in onCreate and reused for every threat that is shown.
     */
    private View threatAlertDialog;
    private Handler mHandler;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams params;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG, "onStartCommand: Service Started");
        // Resolved here, before the background thread starts, and captured by the lambda as the
        // root path to watch.
        File mDirFile = Environment.getExternalStorageDirectory();

        performOnBackgroundThread(() -> {
            // The observer lives in the shared singleton, so a stop left over from an earlier
            // start is needed before replacing it, or two watchers would run.
            if (AppStartup.getInstance().fileObserver != null) {
                AppStartup.getInstance().fileObserver.stopWatching();
            }
            AppStartup.getInstance().fileObserver = new FileRecursiveObservers(mDirFile.getAbsolutePath(), this, this);
            AppStartup.getInstance().fileObserver.startWatching(); //START OBSERVING
            // Called from the background thread after watching has begun, using the ongoing
            // notification built by NotificationUtil.
            startForeground(1000, NotificationUtil.getForegroundNotificationForAV(this, "Anti Virus"));
        });

        // START_STICKY lets the system restart the service after it is killed. onStartCommand then
        // runs again, stops the stored observer and replaces it.
        return START_STICKY;
    }

    /**
     * Starts the runnable on a new, unpooled thread and returns that thread already started; the
     * caller here ignores the return value.
     */
    public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
        return t;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: Service Destroyed");
        if (AppStartup.getInstance().fileObserver != null) {
            AppStartup.getInstance().fileObserver.stopWatching();
        }
        // The alert is removed only while it is still attached to the window.
        if (threatAlertDialog.getParent() != null) {
            mWindowManager.removeView(threatAlertDialog);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Work runs on the main looper, so the window and the view are changed on the UI thread
        // whichever thread reports the threat.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // The view is added once; a threat reported while it is shown refreshes it.
                    if (threatAlertDialog.getParent() == null) {
                        mWindowManager.addView(threatAlertDialog, params);
                    }
                    initView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        threatAlertDialog = inflater.inflate(R.layout.detected_threat_foreground_view, null);//Initialize the custom dialogue

        // WRAP_CONTENT sizing, an overlay window type and FLAG_NOT_FOCUSABLE let the alert float
        // over other apps without taking key focus; TRANSLUCENT keeps the transparent parts of the
        // layout see-through.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        // x and y are offsets from the gravity position, so zero keeps the alert exactly centred.
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }


    @Override
    public void onThreatDetected(File file) {
        // Stored before posting because the handler reads this field, not the message's object,
        // when it fills the view.
        toDeleteFile = file;
        mHandler.obtainMessage(0, file).sendToTarget();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ignore_btn_dialogue) {
            // Only the file name is recorded, not the full path.
            ApplicationPref.addToIgnoredIssues(this, toDeleteFile.getName());
        } else if (v.getId() == R.id.resolve_btn_dialogue) {
            // Deletes by absolute path, and the toast reports whether the helper returned success.
            if (AppHelper.getInstance().deleteFile(toDeleteFile.getAbsolutePath())) {
                Toast.makeText(this, "Action successful...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Action unsuccessful...", Toast.LENGTH_SHORT).show();

            }
        }
        // The alert is dismissed after either button, whatever the delete result.
        if (threatAlertDialog != null) {
            mWindowManager.removeView(threatAlertDialog);
        }
    }

    /**
     * Puts the file name and full path into the alert and sets this service as the listener for
     * both buttons; it runs again on every report.
     */
    private void initView() {

        ((TextView) threatAlertDialog.findViewById(R.id.description_tv_dialogue)).setText(toDeleteFile.getName());
        ((TextView) threatAlertDialog.findViewById(R.id.file_path_tv_dialogue)).setText(toDeleteFile.getAbsolutePath());
        threatAlertDialog.findViewById(R.id.ignore_btn_dialogue).setOnClickListener(this);
        threatAlertDialog.findViewById(R.id.resolve_btn_dialogue).setOnClickListener(this);

    }
}
