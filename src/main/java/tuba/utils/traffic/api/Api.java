/*
 * Runs API requests in the background as an Android service and delivers their results through one
 * process-wide event bus. Callers build a request and pass it to startRequest, which sends it to
 * the service in an intent. onStartCommand hands the request to a fixed thread pool, and the
 * request's execute posts its result event through post, which always delivers on the main thread.
 * Objects must call register to receive events and unregister when done. Any exception thrown by
 * execute reaches subscribers as an ErrorEvent.
 */
package tuba.utils.traffic.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import tuba.utils.traffic.api.events.ErrorEvent;
import tuba.utils.traffic.api.requests.ApiRequest;

public class Api
extends Service {
    /**
     * Sizes both this service's pool and the per-request pool that VehiclesRequest creates.
     */
    public static int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private static final EventBus eventBus = new EventBus();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private BlockingQueue<Runnable> queue;

    public static void register(Object object) {
        eventBus.register(object);
    }

    public static void post(Object object) {
        // On the main thread the event is delivered at once; otherwise the handler queues delivery
        // on the main looper, so subscribers always run there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.post(object);
            return;
        }
        mainHandler.post(() -> Api.postOnMainThread(object));
    }

    private static void postOnMainThread(Object object) {
        eventBus.post(object);
    }

    public static void unregister(Object object) {
        eventBus.unregister(object);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.queue = new LinkedBlockingQueue<>();
        this.executor = new ThreadPoolExecutor(cpuCount, cpuCount, 20L, keepAliveUnit, this.queue);
    }

    @Override
    public void onDestroy() {
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts this sticky service, so there is no
        // request to run.
        if (intent == null) {
            return START_STICKY;
        }
        ApiRequest apiRequest = (ApiRequest)intent.getSerializableExtra("request");
        this.executor.submit(() -> Api.runRequest(apiRequest));
        return START_STICKY;
    }

    private static void runRequest(ApiRequest apiRequest) {
        try {
            apiRequest.execute();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Api.post(new ErrorEvent(exception));
        }
    }

    public static void startRequest(Context context, ApiRequest apiRequest) {
        Intent intent = new Intent(context, Api.class);
        // Requests must be Serializable subclasses; this cast throws ClassCastException otherwise.
        intent.putExtra("request", (Serializable) apiRequest);
        context.startService(intent);
    }
}
