/*
 * How a reported issue is resolved: by changing a setting, deleting a file or uninstalling an app.
 */
package landario.com.mobileantivirus.models;

public enum RESOLVE_ACTION {
    SETTINGS_DEBUG,
    SETTINGS_UNKNOWN_SOURCE,
    FILE_DELETE,
    APP_UNINSTALL
}
