/*
 * Tests what the app does with the results that ProgressActivity hands back, checking the server
 * side through Backend's master-key queries. Each test starts the launcher on a fresh IMEI, feeds
 * results in through handBack, either from a real run or built by results(), and then checks the
 * BenchmarkResult rows, the name dialog's checks, the Rankings row's fields and relation, and the
 * failure, cancel and emulator paths.
 */
package benchmark.calipus.com.calipus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import benchmark.calipus.com.calipus.Activities.MainActivity;

import com.dd.CircularProgressButton;
import com.parse.ParseUser;
import com.ytkoff.droidbenchmark.Models.BenchmarkResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Test
    public void everyResultBecomesARowOnlyItsUserCanRead() throws Exception {
        final String imei = Backend.newImei();
        MainActivity activity = Backend.startMain(imei);
        Intent data = Backend.runBenchmark();
        final List<BenchmarkResult> results = (List<BenchmarkResult>) data.getSerializableExtra("results");
        handBack(activity, data);
        // Waits until there is one BenchmarkResult row per handed-back result for this IMEI.
        Backend.waitFor(() -> Backend.find("BenchmarkResult", "imei", imei).length() == results.size());

        String userId = ParseUser.getCurrentUser().getObjectId();
        for (BenchmarkResult result : results) {
            JSONObject row = Backend.find("BenchmarkResult", new JSONObject().put("imei", imei)
                    .put("AlgoName", result.className)).getJSONObject(0);
            assertEquals("6", row.getString("AppVersionCode"));
            // Compared as text, e.g. a duration of 2.5 must be stored as "2.5".
            assertEquals(String.valueOf(result.benchmarkDurationSecs), row.getString("BenchmarkDurationSec"));
            assertEquals(String.valueOf(result.warmupCycles), row.getString("WarmupCycles"));
            // The ACL names only the current user and has no public entry, so only that user, or
            // the master key, can read or write the row.
            assertEquals("{\"" + userId + "\":{\"read\":true,\"write\":true}}", row.getJSONObject("ACL").toString());
        }
    }

    @Test
    public void nameDialogChecksTheNameThenPublishesTheTotalTime() throws Exception {
        String imei = Backend.newImei();
        MainActivity activity = Backend.startMain(imei);
        // Two results of 1.25 s and 2.5 s, whose sum of 3.75 s is the time expected on the
        // Rankings row.
        handBack(activity, results(1.25, 2.5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.name);
        // Both an empty name and " A " must be refused with the same toast.
        for (String bad : new String[]{"", " A "}) {
            name.setText(bad);
            dialog.findViewById(R.id.save).performClick();
            assertEquals("Please Enter Your name", ShadowToast.getTextOfLatestToast());
        }
        // Eleven letters, refused with the length toast while the dialog stays open.
        name.setText("Abcdefghijk");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Name should be less than 10 Letters.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("Tester");
        dialog.findViewById(R.id.save).performClick();
        Backend.waitFor(() -> Backend.snackbar(activity) != null);
        assertEquals("Your results are saved successfully!!", Backend.snackbar(activity));
        assertFalse(dialog.isShowing());
        JSONObject row = Backend.find("Rankings", "imei", imei).getJSONObject(0);
        assertEquals("Tester", row.getString("Name"));
        assertEquals(3.75, row.getDouble("BenchmarkTimeInSec"), 1e-9);
        assertEquals(Build.BRAND + " " + Build.MODEL, row.getString("DeviceName"));
        // A $relatedTo query lists the users in the "userId" relation of this Rankings row.
        JSONObject relatedTo = new JSONObject().put("object", new JSONObject().put("__type", "Pointer")
                .put("className", "Rankings").put("objectId", row.getString("objectId"))).put("key", "userId");
        JSONArray users = Backend.find("_User", new JSONObject().put("$relatedTo", relatedTo));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), users.getJSONObject(0).getString("objectId"));
    }

    @Test
    public void aFailedSaveIsToldAndKeepsTheDialog() throws Exception {
        String imei = Backend.newImei();
        MainActivity activity = Backend.startMain(imei);
        handBack(activity, results(1.0));
        String id = Backend.find("Rankings", "imei", imei).getJSONObject(0).getString("objectId");
        // Deletes the device's row behind the app's back, so the dialog's save is expected to
        // fail.
        Backend.call("DELETE", "/classes/Rankings/" + id, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Tester");
        dialog.findViewById(R.id.save).performClick();

        Backend.waitFor(() -> "Unable to save your results".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // The save button is expected to end at progress −1 after the failure.
        assertEquals(-1, ((CircularProgressButton) dialog.findViewById(R.id.save)).getProgress());
    }

    @Test
    public void cancelInTheNameDialogPublishesNothing() throws Exception {
        String imei = Backend.newImei();
        MainActivity activity = Backend.startMain(imei);
        handBack(activity, results(1.0));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        Backend.waitFor(() -> Backend.snackbar(activity) != null);
        assertEquals("Unable to save your results", Backend.snackbar(activity));
        // The row made at launch still exists but carries no time.
        assertFalse(Backend.find("Rankings", "imei", imei).getJSONObject(0).has("BenchmarkTimeInSec"));
    }

    @Test
    public void anEmulatorGetsTheSorryDialogAndNoRanking() throws Exception {
        // Set before the launcher is built; the test expects this fingerprint to lead to the Sorry
        // dialog.
        ShadowBuild.setFingerprint("generic/sdk/generic:15");
        final String imei = Backend.newImei();
        MainActivity activity = Backend.startMain(imei);
        handBack(activity, results(1.0));

        Dialog sorry = ShadowDialog.getLatestDialog();
        assertEquals("Sorry", ((TextView) sorry.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        // The single BenchmarkResult row is still saved even though the Rankings row gets no time.
        Backend.waitFor(() -> Backend.find("BenchmarkResult", "imei", imei).length() == 1);
        assertFalse(Backend.find("Rankings", "imei", imei).getJSONObject(0).has("BenchmarkTimeInSec"));
    }

    /** Clicks Perform Test and hands the benchmark's answer back as ProgressActivity does. */
    private static void handBack(MainActivity activity, Intent data) {
        // The click starts ProgressActivity for a result; the test takes that intent and answers
        // it with data instead of running the benchmark.
        activity.findViewById(R.id.performTest).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    private static Intent results(double... benchmarkSecs) {
        ArrayList<BenchmarkResult> results = new ArrayList<>();
        for (double secs : benchmarkSecs) {
            BenchmarkResult result = new BenchmarkResult();
            // Names run Task0, Task1 and so on; every field other than the name and the benchmark
            // duration stays at its default.
            result.className = "Task" + results.size();
            result.benchmarkDurationSecs = secs;
            results.add(result);
        }
        return new Intent().putExtra("results", results);
    }
}
