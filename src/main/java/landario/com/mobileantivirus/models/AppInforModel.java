/*
 * Value object pairing an app's display label with its package name; both are fixed at
 * construction and passed between AppHelper, the scan and the screens.
 */
package landario.com.mobileantivirus.models;

/**
 * An app found on the device, by its label and package name.
 */
public class AppInforModel {
    private String appName;
    private String packageName;

    public AppInforModel(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
