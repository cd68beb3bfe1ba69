/*
 * Times a fixed set of four CPU-bound tasks on a background thread and hands the timings back
 * through the result Intent. For each task, runBenchmark times the warm-up cycles and then the
 * benchmark cycles through time(), which bumps the progress bar once per run. The worker and the
 * main thread share the volatile cancelled flag, which onDestroy sets and both loops read. Each
 * task stores its answer in the shared volatile sink. Results are posted and the activity finished
 * only when every task completed without a cancel.
 */
package benchmark.calipus.com.calipus.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import benchmark.calipus.com.calipus.R;

import com.ytkoff.droidbenchmark.Models.BenchmarkResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Runs the CPU benchmark off the main thread: every task is timed over its warm-up cycles, then
 * over its benchmark cycles. Returns RESULT_OK with the extra "results", a list of
 * BenchmarkResult. Backing out cancels the run and stops the work.
 */
public class ProgressActivity extends AppCompatActivity {
    /**
     * Warm-up runs come first so the timed benchmark cycles measure code that has already been run
     * many times; both phases are timed and stored separately.
     */
    static final int WARMUP_CYCLES = 20;
    static final int BENCHMARK_CYCLES = 100;
    /** Keeps each task's answer alive, so the work cannot be optimized away. */
    static volatile long sink;
    /**
     * Tasks run, and results are listed, in this order. Each task is stateless and is reused for
     * every cycle.
     */
    private final Runnable[] tasks = {new Fibonacci(), new PrimeSieve(), new MatrixMultiply(), new ArraySort()};
    /**
     * Written by the main thread in onDestroy and read by the worker between runs, hence volatile.
     */
    private volatile boolean cancelled;
    private ProgressBar progress;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        progress = (ProgressBar) findViewById(R.id.progress);
        status = (TextView) findViewById(R.id.status);
        // 4 tasks × (20 + 100) cycles = 480 ticks; time() adds one per run, so the bar is full
        // exactly when the last cycle ends.
        progress.setMax(tasks.length * (WARMUP_CYCLES + BENCHMARK_CYCLES));
        // A plain thread not bound to the activity's lifecycle; it stops early only by reading the
        // cancelled flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runBenchmark();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // After this, the current task run finishes, the cycle loops stop and runBenchmark returns
        // without setting a result, so the caller sees Android's default RESULT_CANCELED.
        cancelled = true;
        super.onDestroy();
    }

    private void runBenchmark() {
        final ArrayList<BenchmarkResult> results = new ArrayList<>();
        for (final Runnable task : tasks) {
            // The worker must not touch views directly, so the label change is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    status.setText(getString(R.string.benchmark_running, task.getClass().getSimpleName()));
                }
            });
            BenchmarkResult result = new BenchmarkResult();
            result.className = task.getClass().getSimpleName();
            result.warmupCycles = WARMUP_CYCLES;
            long warmupNs = time(task, WARMUP_CYCLES);
            result.benchmarkCycles = BENCHMARK_CYCLES;
            long benchmarkNs = time(task, BENCHMARK_CYCLES);
            // Checked after both phases, so timings cut short by a cancel are never added to
            // results and no result is posted.
            if (cancelled) {
                return;
            }
            // Example: 2,500,000,000 ns over 100 cycles gives 2.5 s and an average of 25,000,000
            // ns per run.
            result.warmupDurationSecs = warmupNs / 1e9;
            result.warmupAvgTaskTimeNs = (double) warmupNs / WARMUP_CYCLES;
            result.benchmarkDurationSecs = benchmarkNs / 1e9;
            result.benchmarkAvgTaskTimeNs = (double) benchmarkNs / BENCHMARK_CYCLES;
            results.add(result);
        }
        // Reached only after every task completed uncancelled; the whole list is handed over at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ArrayList and BenchmarkResult are both Serializable, so the list travels as a
                // Serializable extra that callers read back with getSerializableExtra.
                setResult(RESULT_OK, new Intent().putExtra("results", results));
                finish();
            }
        });
    }

    /** Runs the task the given number of times, stopping early on a cancel, and returns the ns taken. */
    private long time(Runnable task, int cycles) {
        long start = System.nanoTime();
        for (int i = 0; i < cycles && !cancelled; i++) {
            task.run();
            progress.incrementProgressBy(1);
        }
        // Includes the progress-bar calls made between runs; on a cancel, it covers only the
        // cycles that ran.
        return System.nanoTime() - start;
    }

    static class Fibonacci implements Runnable {
        @Override
        public void run() {
            // Naive recursion: fib(24) = 46,368 costs 2·fib(25) − 1 = 150,049 calls per run.
            sink = fib(24);
        }

        private static long fib(int n) {
            return n < 2 ? n : fib(n - 1) + fib(n - 2);
        }
    }

    static class PrimeSieve implements Runnable {
        @Override
        public void run() {
            // A new array each run, so every cycle repeats the full sieve up to 200,000.
            boolean[] composite = new boolean[200000];
            long primes = 0;
            for (int i = 2; i < composite.length; i++) {
                if (!composite[i]) {
                    primes++;
                    // j is a long because i·i overflows an int once i exceeds 46,340, and i
                    // reaches 199,999 here.
                    for (long j = (long) i * i; j < composite.length; j += i) {
                        composite[(int) j] = true;
                    }
                }
            }
            sink = primes;
        }
    }

    static class MatrixMultiply implements Runnable {
        /**
         * 64³ = 262,144 multiply-adds per run.
         */
        private static final int N = 64;

        @Override
        public void run() {
            double[][] a = new double[N][N];
            double[][] c = new double[N][N];
            for (int i = 0; i < N; i++) {
                for (int j = 0; j < N; j++) {
                    // a[i][j] = i + j makes a symmetric, so c = a·a; for example c[63][63] =
                    // Σ(63+k)² for k = 0..63 = 593,376.
                    a[i][j] = i + j;
                }
            }
            for (int i = 0; i < N; i++) {
                // The i-k-j loop order walks c[i] and a[k] row by row in the inner loop.
                for (int k = 0; k < N; k++) {
                    for (int j = 0; j < N; j++) {
                        c[i][j] += a[i][k] * a[k][j];
                    }
                }
            }
            sink = (long) c[N - 1][N - 1];
        }
    }

    static class ArraySort implements Runnable {
        @Override
        public void run() {
            int[] values = new int[20000];
            // A fixed seed means every cycle sorts the same 20,000 values, so runs are comparable.
            Random random = new Random(6);
            for (int i = 0; i < values.length; i++) {
                values[i] = random.nextInt();
            }
            Arrays.sort(values);
            sink = values[0];
        }
    }
}
