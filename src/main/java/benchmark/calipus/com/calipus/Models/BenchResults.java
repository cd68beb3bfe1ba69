/*
 * Maps one benchmark result onto the Parse class "BenchmarkResult". Each getter and setter reads
 * or writes a String under a server-side key that sometimes differs from the method name. For
 * example, setAppVersion writes "AppVersionCode", and the average-time setters drop the Ns suffix.
 * Values live only in the ParseObject's key map.
 */
package benchmark.calipus.com.calipus.Models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * Rows are stored under the annotation's name, "BenchmarkResult", not under the Java class name.
 */
@ParseClassName("BenchmarkResult")
public class BenchResults extends ParseObject implements Serializable {
    /**
     * These public fields are never read or written by the accessors below; TestFragment copies
     * values through the setters instead.
     */
    public double warmupDurationSecs;
    public long warmupCycles;
    public double warmupAvgTaskTimeNs;
    public double benchmarkDurationSecs;
    public long benchmarkCycles;
    public double benchmarkAvgTaskTimeNs;
    public String AppVersion;
    public String AlgoName;
    public String getAlgoName()
    {
        return getString("AlgoName");
    }
    public void setAlgoName(String AlgoName)
    {
        put("AlgoName",AlgoName);
    }
    public String getAppVersion()
    {
        // Reads "AppVersionCode", the key that setAppVersion writes.
        return getString("AppVersionCode");
    }
    public void setAppVersion(String appVersion)
    {
        put("AppVersionCode",appVersion);
    }
    public String getWarmupDurationSecs()
    {
        return getString("WarmupDurationSec");
    }
    public void setWarmupDurationSecs(String warmupDurationSecs)
    {
        put("WarmupDurationSec",warmupDurationSecs);
    }
    public String getWarmupCycles()
    {
        return getString("WarmupCycles");
    }
    public void setWarmupCycles(String warmupCycles)
    {
        put("WarmupCycles",warmupCycles);
    }
    public String getWarmupAvgTaskTimeNs()
    {
        return getString("WarmupAvgTaskTime");
    }
    public void setWarmupAvgTaskTimeNs(String warmupAvgTaskTimeNs)
    {
        put("WarmupAvgTaskTime",warmupAvgTaskTimeNs);
    }
    public String getBenchmarkDurationSecs()
    {
        return getString("BenchmarkDurationSec");
    }
    public void setBenchmarkDurationSecs(String benchmarkDurationSecs)
    {
        put("BenchmarkDurationSec",benchmarkDurationSecs);
    }
    public String getBenchmarkCycles()
    {
        return getString("BenchmarkCycles");
    }
    public void setBenchmarkCycles(String benchmarkCycles)
    {
        put("BenchmarkCycles",benchmarkCycles);
    }
    public String getBenchmarkAvgTaskTimeNs()
    {
        return getString("BenchmarkAvgTaskTime");
    }
    public void setBenchmarkAvgTaskTimeNs(String benchmarkAvgTaskTimeNs)
    {
        put("BenchmarkAvgTaskTime",benchmarkAvgTaskTimeNs);
    }

    /**
     * Writes the lowercase "imei" key, the same key Rankings uses, so result rows and the ranking
     * row of one device share that value.
     */
    public void setImei(String imei) {
        put("imei",imei);
    }
}
