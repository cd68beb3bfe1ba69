/*
 * Checks the Device info tab against the build values Robolectric reports and the IMEI faked by
 * startMain: six rows, with brand, Android version, CPU core count and IMEI at fixed positions.
 */
package benchmark.calipus.com.calipus;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void deviceInfoTabListsSixValuesWithTheImei() throws Exception {
        String imei = Backend.newImei();
        List<String> rows = Backend.deviceInfo(Backend.startMain(imei));

        // Rows 1 and 3 (model and CPU model) are counted but not compared.
        assertEquals(6, rows.size());
        assertEquals("Brand: " + Build.BRAND, rows.get(0));
        assertEquals("Android: " + Build.VERSION.RELEASE, rows.get(2));
        assertEquals("CPU cores: " + Runtime.getRuntime().availableProcessors(), rows.get(4));
        assertEquals("IMEI: " + imei, rows.get(5));
    }
}
