/*
 * Wraps a single boolean, follow-location, so callers need neither its preference key nor its
 * default.
 */
package tuba.utils.traffic.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, kept in the default SharedPreferences.
 */
public final class Settings {
    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isFollowLocation() {
        // False until it is first set.
        return preferences.getBoolean("follow_location", false);
    }

    public void setFollowLocation(boolean followLocation) {
        // apply() saves in the background; the new value can be read at once.
        preferences.edit().putBoolean("follow_location", followLocation).apply();
    }
}
