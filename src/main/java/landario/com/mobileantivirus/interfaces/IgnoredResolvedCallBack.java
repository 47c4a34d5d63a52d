/*
 * Listener for the Ignore and Resolve actions on one scan result shown to the user.
 */
package landario.com.mobileantivirus.interfaces;

import landario.com.mobileantivirus.models.ScanResultForUser;

public interface IgnoredResolvedCallBack {
    void onIgnoreClicked(ScanResultForUser result);

    void onResolveClicked(ScanResultForUser result);
}
