/*
 * Static reads and writes on the default shared preferences, so every screen and the file watcher
 * see the same ignore list and boost time.
 */
package landario.com.mobileantivirus.helpers;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Values the app keeps in its default shared preferences: the ignored issues and the last RAM
 * boost time.
 */
public class ApplicationPref {
    private static final String IGNORED_ISSUES_KEY = "ignoredIssues";
    private static final String LAST_RAM_BOOST_TIME_KEY = "lastRamBoostTime";

    public static void addToIgnoredIssues(Context context, String issue) {
        // Copied first because the set returned by getStringSet must not be changed in place;
        // adding an issue that is already there leaves the set as it was.
        Set<String> issues = new HashSet<>(getIgnoredIssues(context));
        issues.add(issue);
        // apply updates the in-memory values at once and writes them to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(IGNORED_ISSUES_KEY, issues).apply();
    }

    public static Set<String> getIgnoredIssues(Context context) {
        // Callers only read the returned set; addToIgnoredIssues copies it before changing it.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(IGNORED_ISSUES_KEY, new HashSet<String>());
    }

    /**
     * 0 when the RAM was never boosted.
     */
    public static long getLastRamBoostTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_RAM_BOOST_TIME_KEY, 0);
    }

    public static void setLastRamBoostTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_RAM_BOOST_TIME_KEY, time).apply();
    }
}
