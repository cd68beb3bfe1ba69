package com.ytkoff.droidbenchmark.Models;

import java.io.Serializable;

/**
 * Stand-in for the outside benchmark library's result class, which no registry serves: only the
 * fields that TestFragment reads. ProgressActivity fills one per timed CPU task.
 */
public class BenchmarkResult implements Serializable {
    public String className;
    public double warmupDurationSecs;
    public long warmupCycles;
    public double warmupAvgTaskTimeNs;
    public double benchmarkDurationSecs;
    public long benchmarkCycles;
    public double benchmarkAvgTaskTimeNs;
}
