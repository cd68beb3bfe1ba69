/*
 * Gathers hardware and OS details of the running device and also maps them to the Parse class
 * "DeviceInfo". A caller sets a Context and then calls getDeviceInfo. That call returns a new
 * instance whose public fields hold the brand, model, Android release, CPU name, IMEI and core
 * count. The Parse accessors use a separate key map that getDeviceInfo never fills, so the
 * snapshot's data lives only in the plain fields.
 */
package benchmark.calipus.com.calipus.Models;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

@ParseClassName("DeviceInfo")
public class DeviceInfo extends ParseObject implements Serializable {
    public String brand;
    public String model;
    public String android;
    public String cpuModel;
    public String cpuType;
    public String cpuCores;
    public String cpuFrequency;
    public String imei;
    /**
     * Must be set before getDeviceInfo, because the IMEI lookup dereferences it.
     */
    public Context context;
    public String getBrand()
    {
        return getString("Brand");
    }
    public void setBrand(String brand)
    {
        put("Brand",brand);
    }
    public String getModel()
    {
        return getString("Model");
    }
    public void setModel(String model)
    {
        put("Model",model);
    }
    public String getAndroid()
    {
        return getString("Android");
    }
    public void setAndroid(String android)
    {
        put("Android",android);
    }
    public String getCpuModel()
    {
        return getString("CpuModel");
    }
    public void setCpuModel(String cpuModel)
    {
        put("CpuModel",cpuModel);
    }
    /**
     * Writes "Imei" with a capital I, unlike the lowercase "imei" key that BenchResults and
     * Rankings use.
     */
    public void setImei(String IMEI)
    {
        put("Imei",IMEI);
    }
    public String getImei()
    {
        return getString("Imei");
    }
    public String getCpuType()
    {
        return getString("CpuType");
    }
    public void setCpuType(String cpuType)
    {
        put("CpuType",cpuType);
    }
    public String getCpuCores()
    {
        return getString("CpuCores");
    }
    public void setCpuCores(String cpuCores)
    {
        put("CpuCores",cpuCores);
    }
    public DeviceInfo()
    {

    }
    public DeviceInfo(Context context)
    {
        this.context=context;
    }
    /**
     * Returns a fresh object rather than filling this one. The new object reuses this context;
     * cpuType and cpuFrequency stay null because nothing sets them.
     */
    public DeviceInfo getDeviceInfo()
    {
        DeviceInfo devinfo=new DeviceInfo(context);
        devinfo.brand= Build.BRAND;
        devinfo.model= Build.MODEL;
        devinfo.android = Build.VERSION.RELEASE;
        devinfo.cpuModel=getCpuNameFromDevice();
        devinfo.imei=getImeiFromDevice();
        devinfo.cpuCores= String.valueOf(Runtime.getRuntime().availableProcessors());
        return devinfo;
    }
    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after its first colon and
     * the whitespace that follows. For example, "Processor\t: ARMv7 rev 10" gives "ARMv7 rev 10".
     * A line without a colon followed by whitespace, or a read failure, yields null.
     */
    public static String getCpuNameFromDevice() {
        try{
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();

            // The limit of 2 keeps any later colons inside the returned value.
            String[] array = text.split(":\\s+", 2);
            if (array.length >= 2) {
                return array[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    private String getImeiFromDevice() {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Android returns null here on devices without telephony, so imei can be null.
        return telephonyManager.getDeviceId();
    }
    public int getCount()
    {
        return 6;
    }

    public void setContext(Context context) {
        this.context=context;
    }
}
