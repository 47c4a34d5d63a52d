/*
 * Sets up the process before any screen or service runs: stores the application for static access,
 * initialises Firebase, then starts FilesObservingService.
 */
package landario.com.mobileantivirus.helpers;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

/**
 * The application: keeps its instance for the helpers, starts Firebase for the topic messages and
 * the real-time protection service.
 */
public class AppStartup extends Application {
    private static AppStartup instance;

    /**
     * Set by FilesObservingService each time it starts watching.
     */
    public FileRecursiveObservers fileObserver;

    public static AppStartup getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the service starts, so code it triggers can reach the context through
        // getInstance; before onCreate, getInstance returns null.
        instance = this;
        FirebaseApp.initializeApp(this);
        startService(new Intent(this, FilesObservingService.class));
    }
}
