package testsupport;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import backend.Backend;
import network.ApiClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/** Runs the backend stand-in in-process and points the app's "api_base_url" setting at it. */
public final class TestBackend {
    private static Backend server;

    /** A fresh server seeded from seed.json, on a free port. */
    public static Backend start() throws Exception {
        server = new Backend(0, new InputStreamReader(TestBackend.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8));
        int port = server.start();
        ApplicationProvider.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("api_base_url", "http://localhost:" + port + "/").commit();
        return server;
    }

    /** State: server().data, server().user(account). Down and up again: server().stop(), server().start(). */
    public static Backend server() {
        return server;
    }

    public static void stop() {
        server.stop();
    }

    /** Waits until every backend call is answered and its callback has run on the main thread. */
    public static void idle() throws Exception {
        Field field = ApiClient.class.getDeclaredField("HTTP");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(null)).dispatcher();
        for (int i = 0; i < 1000; i++) {
            boolean answered = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (answered && calls.runningCallsCount() + calls.queuedCallsCount() == 0) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("backend calls still running");
    }
}
