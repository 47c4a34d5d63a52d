/*
 * Fetches the running apps from AppHelper and asks it to kill them, both on a background thread.
 * It then reports progress 0 through 99 to a RamBoostCallBack with random pauses and finishes with
 * onComplete on the main thread.
 */
package landario.com.mobileantivirus.asynchronus_tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import java.util.Random;

import landario.com.mobileantivirus.helpers.AppHelper;
import landario.com.mobileantivirus.interfaces.RamBoostCallBack;
import landario.com.mobileantivirus.models.AppInforModel;

public class RamBoostAsyncTask extends AsyncTask<Context, Integer, Void> {

    RamBoostCallBack callback;

    public RamBoostAsyncTask(RamBoostCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        // Both AppHelper calls use the first context passed to execute, so execute must be given
        // at least one.
        List<AppInforModel> ram = AppHelper.getInstance().getAllRunningApps(contexts[0]);
        AppHelper.getInstance().killApps(contexts[0], ram);
        for (int i = 0; i < 100; i++) {
            try {
                // Each step waits up to 79 ms, and this progress phase starts only after killApps
                // has returned.
                Thread.sleep(new Random().nextInt(80));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress(i);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Values arrive on the main thread in order from 0 to 99, and 100 is never sent.
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs only when the task was not cancelled.
        callback.onComplete();
    }

}
