/*
 * Base for the units of work that Api runs on its pool. Each subclass's execute makes the network
 * call and posts its own result event, and any exception it throws becomes an ErrorEvent. All
 * subclasses share one HTTP client, created on first use.
 */
package tuba.utils.traffic.api.requests;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;

import tuba.utils.traffic.TransportApp;

public abstract class ApiRequest {
    private static OkHttpClient httpClient;

    /**
     * Synchronized because several pool threads may ask at once, so only one client is built.
     * Cookies are persisted in shared preferences and survive app restarts. Every call gets
     * one-minute connect, read and write timeouts, and request and response bodies are logged in
     * full.
     */
    protected static synchronized OkHttpClient getClient() {
        if (httpClient == null) {
            PersistentCookieJar persistentCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(TransportApp.getContext()));
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient = new OkHttpClient.Builder().cookieJar(persistentCookieJar).connectTimeout(1L, TimeUnit.MINUTES).readTimeout(1L, TimeUnit.MINUTES).writeTimeout(1L, TimeUnit.MINUTES).addInterceptor(httpLoggingInterceptor).build();
        }
        return httpClient;
    }

    /**
     * The Dnipro server's address: the setting (system property) "dnipro.server", by default the
     * server's own.
     */
    protected static String dniproServer() {
        return System.getProperty("dnipro.server", "http://212.3.101.123:9222");
    }

    public abstract void execute() throws IOException, InterruptedException, ExecutionException, JSONException;
}
