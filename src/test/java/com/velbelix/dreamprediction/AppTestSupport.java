package com.velbelix.dreamprediction;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.velbelix.stubserver.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stub server every request goes to (through the proxy setting in
 * pom.xml), a device as the user has it, and waiting for the app's background work.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stub server, clears its record and the answers laid over its data. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        server.clear();
        System.clearProperty("stub.overlay");
        return server;
    }

    /** A device with an ANDROID_ID (the app's UDID) whose user granted the storage permission. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /** Lays the given answer over the stub server's data for host/path. */
    public static void answer(String hostPath, String body) throws Exception {
        // A new folder after each server(), so no answer of an earlier test comes back.
        if (System.getProperty("stub.overlay") == null) {
            System.setProperty("stub.overlay", Files.createTempDirectory("stub-overlay").toString());
        }
        File file = new File(System.getProperty("stub.overlay"), hostPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper, 100 ms of app time at a step, until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
