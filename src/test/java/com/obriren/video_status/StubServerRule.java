package com.obriren.video_status;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.karumi.dexter.DexterActivity;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.AppConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the server stand-in for a test, points the app at it through the JVM's proxy setting
 * (as a run does), and lets a test wait for the app's network callbacks on the main looper.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        // Port 0 lets the system pick a free port for each test.
        server = StubServer.start(0);
        useAsProxy(server);
        // Providers are created again for each test, as each test gets a fresh application.
        AppFlow.startProviders();
        // What outlives a test in statics is reset: the app's store (its database helper is a
        // singleton) is emptied, so the test starts logged out, a permission request that an
        // earlier test left open (Dexter allows one at a time) is closed as Back on its screen does,
        // and FileProvider forgets the folders of an earlier test's storage.
        MapStore.clearAll(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(DexterActivity.class).create().destroy();
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            // sCache is FileProvider's static map of path roots by authority, filled on first use.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so that a later test or run does not send requests to this stopped server.
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
    }

    /**
     * Points the app's requests at the stand-in through the JVM's proxy settings, HTTPS ones through
     * its tunnel, with its certificate as the trusted one.
     */
    public static void useAsProxy(StubServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
        try {
            // The default SSL context reads these properties when it is first created, so they
            // must be set before the JVM's first HTTPS request.
            System.setProperty("javax.net.ssl.trustStore", StubServer.keyStore().getPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.KEY_STORE_PASSWORD);
    }

    /** Stores the stand-in's URL as the app's main_url, as the config request does on start. */
    public void useAsMainUrl() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.savePreference(context, AppConfig.MAIN_URL_PREF_KEY, server.baseUrl());
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall-clock time, not the Robolectric clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Network callbacks are posted to the main looper, which runs only when idled.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(0);
            try {
                // A real pause lets the app's background threads get on with their requests.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
