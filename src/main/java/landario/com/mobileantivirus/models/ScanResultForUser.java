/*
 * One issue shown to the user after a scan, carrying its text, the way to resolve it and the file
 * or app involved. It moves between Android components as a Parcelable, with fields written and
 * read in one fixed order, and is also declared Serializable.
 */
package landario.com.mobileantivirus.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ScanResultForUser implements Parcelable, Serializable {

    /**
     * Short heading shown for the issue.
     */
    private String title;
    private String description;

    /***
     *By this enum we know how to resolve an issue.
     */
    private RESOLVE_ACTION resolveActions;

    /***
     * Path of the file involved in the issue.
     */
    private String filePath;

    /***
     * Package name of the app involved in the issue.
     */
    private String appPackageName;

    /***
     * Whether the detected issue is only a warning.
     */
    private boolean isWarning;

    public ScanResultForUser() {

    }

    /**
     * Stores all six values as given; no field is checked or defaulted.
     */
    public ScanResultForUser(String title, String description, RESOLVE_ACTION resolveActions, String filePath, String appPackageName, boolean isWarning) {
        this.title = title;
        this.description = description;
        this.resolveActions = resolveActions;
        this.filePath = filePath;
        this.appPackageName = appPackageName;
        this.isWarning = isWarning;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other would put values into the wrong fields.
     */
    protected ScanResultForUser(Parcel in) {
        title = in.readString();
        description = in.readString();

        // The enum is sent as its name; valueOf throws if the name read back is null or unknown.
        resolveActions = RESOLVE_ACTION.valueOf(in.readString());
        filePath = in.readString();
        appPackageName = in.readString();
        // The flag travels as one byte, and any non-zero value reads back as true.
        isWarning = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ScanResultForUser> CREATOR = new Creator<ScanResultForUser>() {
        @Override
        public ScanResultForUser createFromParcel(Parcel in) {
            return new ScanResultForUser(in);
        }

        @Override
        public ScanResultForUser[] newArray(int size) {
            return new ScanResultForUser[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        // name() needs resolveActions to be set, so an instance built with the empty constructor
        // must have it assigned before it is parcelled.
        dest.writeString(resolveActions.name());
        dest.writeString(filePath);
        dest.writeString(appPackageName);
        // Written as 1 for true and 0 for false, matching the non-zero test in the Parcel
        // constructor.
        dest.writeByte((byte) (isWarning ? 1 : 0));
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RESOLVE_ACTION getResolveActions() {
        return resolveActions;
    }

    public void setResolveActions(RESOLVE_ACTION resolveActions) {
        this.resolveActions = resolveActions;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public boolean isWarning() {
        return isWarning;
    }

    public void setWarning(boolean warning) {
        isWarning = warning;
    }
}
