/*
 * Callback through which a file found harmful is reported, for example to FilesObservingService.
 */
package landario.com.mobileantivirus.interfaces;

import java.io.File;

public interface DetectedThreadCallBack {
    void onThreatDetected(File file);
}
