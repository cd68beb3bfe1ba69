/*
 * Test helpers that drive the app under Robolectric and read the real Parse Server over its REST
 * API. startMain fakes the device's IMEI, launches MainActivity and blocks until the anonymous
 * login and the device's Rankings row exist, so tests that read the current user or the row must
 * start with it. waitFor polls a condition while draining the main looper, since Parse callbacks
 * and runOnUiThread blocks only run then. find and call send master-key requests built from
 * parse-server.json.
 */
package benchmark.calipus.com.calipus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import benchmark.calipus.com.calipus.Activities.MainActivity;
import benchmark.calipus.com.calipus.Activities.ProgressActivity;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Plays Android's part for the tests: starts the app, waits on it, and reads the Parse Server. */
final class Backend {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Backend() {
    }

    /** A new device each call. */
    static String newImei() {
        // nanoTime gives a new value on each call, so every test works on its own rows on the
        // shared server.
        return "35" + System.nanoTime();
    }

    /** Starts the launcher on a device with this IMEI, once the user and the device's Rankings row exist. */
    static MainActivity startMain(final String imei) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The device id must be in place before setup() runs onCreate, which reads the IMEI.
        shadowOf(controller.get().getSystemService(TelephonyManager.class)).setDeviceId(imei);
        MainActivity activity = controller.setup().get();
        // The user's objectId is set only once the server has saved the login; length() == 1 also
        // fails if the launcher made two rows.
        waitFor(() -> ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null
                && find("Rankings", "imei", imei).length() == 1);
        return activity;
    }

    /** Runs ProgressActivity to its end and returns the Intent it hands back. */
    static Intent runBenchmark() throws Exception {
        // setup() runs onCreate, which starts the real benchmark thread.
        final ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        // isFinishing only turns true after the posted finish() runs, which needs the looper
        // draining inside waitFor.
        waitFor(progress::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        return shadowOf(progress).getResultIntent();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // A 60-second deadline, checked only after each failed poll.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Tasks posted to the main thread do not run while the test thread waits, so the queue
            // is drained on each poll.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last drain, so work posted around the moment the condition turned true has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Device info tab's rows, each "label: value". */
    static List<String> deviceInfo(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.deviceInfo);
        // A MeasureSpec of 0 is UNSPECIFIED; measuring and laying out on a 1080×1920 area makes
        // the list create its child rows, and only laid-out children are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.value)).getText());
        }
        return rows;
    }

    static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null until a snackbar is shown, which is what callers poll on.
        return text == null ? null : text.getText().toString();
    }

    /** The rows of a class whose key has the value, read with the master key. */
    static JSONArray find(String className, String key, Object value) throws Exception {
        // For example, find("Rankings", "imei", x) sends where={"imei": x}.
        return find(className, new JSONObject().put(key, value));
    }

    static JSONArray find(String className, JSONObject query) throws Exception {
        // Parse's REST API takes the query as a URL-encoded JSON "where" parameter.
        String where = URLEncoder.encode(query.toString(), "UTF-8");
        // optJSONArray gives null when the reply has no "results", as in an error reply.
        return call("GET", "/classes/" + className + "?where=" + where, null).optJSONArray("results");
    }

    static JSONObject call(String method, String path, JSONObject body) throws Exception {
        // The server settings are read from the working directory on every call.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("parse-server.json")),
                StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getString("serverURL") + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", config.getString("appId"));
        // The master key bypasses ACLs, so rows readable only by their user can still be checked.
        connection.setRequestProperty("X-Parse-Master-Key", config.getString("masterKey"));
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection's getInputStream throws for codes of 400 and above, so those replies
        // are read from the error stream and returned as JSON like any other.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes next() return the whole stream; an empty body would throw
            // NoSuchElementException.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
