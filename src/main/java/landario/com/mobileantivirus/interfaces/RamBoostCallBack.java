/*
 * Receives RAM boost progress as an integer and a signal when the boost finishes.
 */
package landario.com.mobileantivirus.interfaces;

public interface RamBoostCallBack {
    void onProgressUpdate(int progress);

    void onComplete();
}
