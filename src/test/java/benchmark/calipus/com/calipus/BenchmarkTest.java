/*
 * Tests the benchmark flow in three parts: a full real run of ProgressActivity and the consistency
 * of each result it returns, the default canceled result when the user backs out, and
 * MainActivity's Perform Test button, which starts ProgressActivity for a result, stays disabled
 * while it runs and is enabled again with a snackbar when the run comes back canceled.
 */
package benchmark.calipus.com.calipus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import benchmark.calipus.com.calipus.Activities.MainActivity;
import benchmark.calipus.com.calipus.Activities.ProgressActivity;

import com.ytkoff.droidbenchmark.Models.BenchmarkResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BenchmarkTest {
    @Test
    public void progressActivityTimesEveryTask() throws Exception {
        // Runs every real task to completion, so this test lasts as long as the benchmark takes on
        // the host.
        List<BenchmarkResult> results = (List<BenchmarkResult>) Backend.runBenchmark().getSerializableExtra("results");

        assertTrue(results.size() > 1);
        for (BenchmarkResult result : results) {
            assertTrue(result.className, result.warmupCycles > 0 && result.benchmarkCycles > 0);
            assertTrue(result.className, result.warmupDurationSecs > 0 && result.benchmarkDurationSecs > 0);
            // The average must equal duration × 1e9 / cycles within 1 ns; e.g. 2.5 s over 100
            // cycles gives 25,000,000 ns.
            assertEquals(result.benchmarkDurationSecs * 1e9 / result.benchmarkCycles, result.benchmarkAvgTaskTimeNs, 1);
        }
    }

    @Test
    public void backingOutOfProgressActivityCancels() {
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        // Backing out finishes without any setResult, so the result code stays at its default.
        progress.onBackPressed();

        assertTrue(progress.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(progress).getResultCode());
    }

    @Test
    public void performTestStartsTheBenchmarkAndACancelReenablesIt() throws Exception {
        MainActivity activity = Backend.startMain(Backend.newImei());
        Button performTest = (Button) activity.findViewById(R.id.performTest);
        performTest.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProgressActivity.class.getName(), started.intent.getComponent().getClassName());
        // Keeps the low 16 bits, where the requested code sits when a fragment starts the activity
        // for a result.
        assertEquals(25, started.requestCode & 0xffff);
        assertFalse(performTest.isEnabled());

        // Answers the started intent as a canceled ProgressActivity would, without running it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        Backend.waitFor(() -> Backend.snackbar(activity) != null);
        assertTrue(performTest.isEnabled());
        assertEquals("Cpu Test is Canceled", Backend.snackbar(activity));
    }
}
