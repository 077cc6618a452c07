package tuba.utils.traffic.support;

import android.content.Context;
import android.preference.PreferenceManager;

public final class CityIdStore {
    public static int getCityId(Context context) {
        int id;
        try {
            // Returns -1 when no city id has been stored.
            id = PreferenceManager.getDefaultSharedPreferences(context).getInt("city_id", -1);
        } catch (ClassCastException e) {
            // Older versions stored the id as a long; migrate it to an int
            id = (int) PreferenceManager.getDefaultSharedPreferences(context).getLong("city_id", -1L);
            // commit() writes synchronously, so the next read finds an int. The long is truncated
            // to int.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("city_id", id).commit();
        }

        return id;
    }
}
