/*
 * Receives junk cleaning progress as an integer and a signal when cleaning finishes.
 */
package landario.com.mobileantivirus.interfaces;

public interface JunckCleanCallBack {

    void onProgressUpdate(int progress);

    void onComplete();
}
