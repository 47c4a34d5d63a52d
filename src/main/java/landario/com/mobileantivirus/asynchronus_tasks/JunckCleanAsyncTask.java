/*
 * Calls AppHelper's freeMemory once on a background thread. It then reports progress 0 through 99
 * to a JunckCleanCallBack, pausing a random 0 to 79 ms before each step, and calls onComplete on
 * the main thread at the end.
 */
package landario.com.mobileantivirus.asynchronus_tasks;

import android.os.AsyncTask;

import java.util.Random;

import landario.com.mobileantivirus.helpers.AppHelper;
import landario.com.mobileantivirus.interfaces.JunckCleanCallBack;

public class JunckCleanAsyncTask extends AsyncTask<Void, Integer, Void> {

    JunckCleanCallBack callback;

    public JunckCleanAsyncTask(JunckCleanCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppHelper.getInstance().freeMemory();
        for (int i = 0; i < 100; i++) {
            try {
                // With 100 steps the whole loop takes under 8 seconds, and an interrupt is only
                // logged.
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
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // AsyncTask calls onCancelled instead of this after a cancel, so onComplete is not reached
        // then.
        callback.onComplete();
    }

}
