/*
 * Keeps the running Application in a static field for code that has no Context of its own, and
 * creates the city registry when the process starts.
 */
package tuba.utils.traffic;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import tuba.utils.traffic.api.CityRegistry;

public class TransportApp extends Application {
    private static TransportApp instance;

    /**
     * Returns null until onCreate has set instance.
     */
    public static TransportApp getInstance() {
        return instance;
    }

    /**
     * Valid only after onCreate, because it dereferences instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Logs how long a city's load of the given type took since startTime.
     */
    public static void logLoadTime(String city, String type, long startTime) {
        // With startTime 1000 and the clock at 1250, it logs "... loaded in 250 ms".
        Log.d("TransportApp", city + " " + type + " loaded in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CityRegistry.getInstance();
    }
}
