/*
 * Checks the launcher's tab count and titles; startMain's own wait already fails the test if the
 * device's Rankings row or the anonymous user never appears.
 */
package benchmark.calipus.com.calipus;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import benchmark.calipus.com.calipus.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsThreeTabsAndCreatesThisDevicesRankingsRow() throws Exception {
        // Blocks until the device's Rankings row exists, which is the second half of this test's
        // name.
        MainActivity activity = Backend.startMain(Backend.newImei());

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Test", tabs.getTabAt(0).getText());
        assertEquals("Ranking", tabs.getTabAt(1).getText());
        assertEquals("Device info", tabs.getTabAt(2).getText());
    }
}
