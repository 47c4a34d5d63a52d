/*
 * Answers the two setting checks of the device scan from Settings.Secure, through one lazily
 * created instance.
 */
package landario.com.mobileantivirus.helpers;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device settings that the scan reports as risky.
 */
public class DeviceSettingHelper {
    private static DeviceSettingHelper instance;

    public static DeviceSettingHelper getInstance() {
        if (instance == null) {
            instance = new DeviceSettingHelper();
        }
        return instance;
    }

    public boolean isUsbDebuggingEnabled(Context context) {
        // A missing setting reads as 0, so only a stored 1 counts as enabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) == 1;
    }

    public boolean isInstallationFromUnknownSourcesEnabled(Context context) {
        // The same rule applies here: no value, or any value other than 1, means off.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }
}
