/*
 * Prints to standard output what each of the launcher's three tabs shows on a Robolectric device:
 * the Test tab's button text, every row of the ranking list once its adapter is set, and each
 * Device info row as "label: value". Nothing is asserted; a failure comes only from startMain or
 * from waitFor timing out.
 */
package benchmark.calipus.com.calipus;

import android.support.design.widget.TabLayout;
import android.widget.Button;
import android.widget.ListView;

import benchmark.calipus.com.calipus.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the app on a Robolectric device, printing what each tab shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        MainActivity activity = Backend.startMain(Backend.newImei());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ListView ranking = (ListView) activity.findViewById(R.id.rankinglistview);
        // The adapter is set only once the ranking data has loaded, so waiting here makes the
        // printout include the server's rows.
        Backend.waitFor(() -> ranking.getAdapter() != null);

        System.out.println("== " + tabs.getTabAt(0).getText() + " ==\n["
                + ((Button) activity.findViewById(R.id.performTest)).getText() + "]");
        System.out.println("== " + tabs.getTabAt(1).getText() + " ==");
        for (int i = 0; i < ranking.getAdapter().getCount(); i++) {
            System.out.println(ranking.getAdapter().getItem(i));
        }
        System.out.println("== " + tabs.getTabAt(2).getText() + " ==");
        // Reads only the rows laid out by Backend.deviceInfo.
        for (String row : Backend.deviceInfo(activity)) {
            System.out.println(row);
        }
    }
}
