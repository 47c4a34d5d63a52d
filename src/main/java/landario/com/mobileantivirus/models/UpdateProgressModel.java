/*
 * Snapshot sent from the scan to DeviceScanActivity.onProgressUpdate, which shows the progress cut
 * to a whole percent and turns the screen orange when threatDetected is true.
 */
package landario.com.mobileantivirus.models;

/**
 * One progress step of a device scan: percentage, status message and whether a threat was seen
 * so far.
 */
public class UpdateProgressModel {
    private float progress;
    private String message;
    private boolean threatDetected;

    public UpdateProgressModel(float progress, String message, boolean threatDetected) {
        this.progress = progress;
        this.message = message;
        this.threatDetected = threatDetected;
    }

    public float getProgress() {
        return progress;
    }

    public String getMessage() {
        return message;
    }

    public boolean isThreatDetected() {
        return threatDetected;
    }
}
