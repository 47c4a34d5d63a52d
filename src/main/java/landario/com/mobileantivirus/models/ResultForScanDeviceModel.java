/*
 * Mutable holder for the findings of one device scan: two settings flags plus lists of flagged
 * apps and flagged files. Either constructor may be used. The no-argument one leaves both flags
 * false and both lists null until the setters fill them.
 */
package landario.com.mobileantivirus.models;

import java.io.File;
import java.util.List;

public class ResultForScanDeviceModel {
    /**
     * True when the scan found USB debugging enabled.
     */
    private boolean isUSBDebuggingEnabled;
    /**
     * True when the scan found installation from unknown sources enabled.
     */
    private boolean isInstallationFromUnknownSourcesEnabled;
    private List<AppInforModel> potentiallyHarmfulApps;
    /**
     * The lists are stored and returned by reference, so later changes a caller makes to a list it
     * passed in show through the getters.
     */
    private List<File> harmFulFiles;

    public ResultForScanDeviceModel() {

    }

    public ResultForScanDeviceModel(boolean isUSBDebuggingEnabled, boolean isInstallationFromUnknownSourcesEnabled, List<AppInforModel> potentiallyHarmfulApps, List<File> harmFulFiles) {
        this.isUSBDebuggingEnabled = isUSBDebuggingEnabled;
        this.isInstallationFromUnknownSourcesEnabled = isInstallationFromUnknownSourcesEnabled;
        this.potentiallyHarmfulApps = potentiallyHarmfulApps;
        this.harmFulFiles = harmFulFiles;
    }

    public boolean isUSBDebuggingEnabled() {
        return isUSBDebuggingEnabled;
    }

    public void setUSBDebuggingEnabled(boolean USBDebuggingEnabled) {
        isUSBDebuggingEnabled = USBDebuggingEnabled;
    }

    public boolean isInstallationFromUnknownSourcesEnabled() {
        return isInstallationFromUnknownSourcesEnabled;
    }

    public void setInstallationFromUnknownSourcesEnabled(boolean installationFromUnknownSourcesEnabled) {
        isInstallationFromUnknownSourcesEnabled = installationFromUnknownSourcesEnabled;
    }

    public List<AppInforModel> getPotentiallyHarmfulApps() {
        return potentiallyHarmfulApps;
    }

    public void setPotentiallyHarmfulApps(List<AppInforModel> potentiallyHarmfulApps) {
        this.potentiallyHarmfulApps = potentiallyHarmfulApps;
    }

    public List<File> getHarmFulFiles() {
        return harmFulFiles;
    }

    public void setHarmFulFiles(List<File> harmFulFiles) {
        this.harmFulFiles = harmFulFiles;
    }
}
