/*
 * Checks the Ranking tab against rows written straight to the server: after purging Rankings and
 * adding two timed rows and one untimed one, the list must show only the timed rows, fastest
 * first, in the numbered three-line format.
 */
package benchmark.calipus.com.calipus;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import benchmark.calipus.com.calipus.Activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    @Test
    public void rankingTabListsTimedRowsFastestFirst() throws Exception {
        // Purging empties Rankings server-wide, so the list sees only this test's rows plus the
        // untimed row startMain makes for the new device.
        Backend.call("DELETE", "/purge/Rankings", null);
        put("Slow", "Acme One", 30.25);
        put("Fast", "Acme Two", 12.5);
        // Both this row and the launcher's own row lack a time and are expected to be left out,
        // giving a count of 2.
        put("Untimed", "Acme Three", null);

        MainActivity activity = Backend.startMain(Backend.newImei());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        final ListView list = (ListView) activity.findViewById(R.id.rankinglistview);
        Backend.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // Each item reads rank, name, device name and time in seconds on separate lines.
        assertEquals("1 . Fast\n     Acme Two\n     12.5 Sec", list.getAdapter().getItem(0));
        assertEquals("2 . Slow\n     Acme One\n     30.25 Sec", list.getAdapter().getItem(1));
    }

    private static void put(String name, String deviceName, Double time) throws Exception {
        JSONObject row = new JSONObject().put("Name", name).put("DeviceName", deviceName)
                .put("imei", Backend.newImei());
        if (time != null) {
            row.put("BenchmarkTimeInSec", time);
        }
        Backend.call("POST", "/classes/Rankings", row);
    }
}
