/*
 * Receives a device scan's progress while it runs and the combined scan result when it completes.
 */
package landario.com.mobileantivirus.interfaces;

import landario.com.mobileantivirus.models.ResultForScanDeviceModel;
import landario.com.mobileantivirus.models.UpdateProgressModel;

public interface DeviceScanCallBack {

    void onProgressUpdate(UpdateProgressModel updateProgressModel);

    void onDeviceScanComplete(ResultForScanDeviceModel result);
}
