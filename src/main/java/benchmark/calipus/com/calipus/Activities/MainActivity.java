/*
 * Builds the launcher's three tabs on a ViewPager joined to a TabLayout, then makes sure the
 * server has a Rankings row for this device. The pager adapter serves fixed fragment instances by
 * index, and a parallel array supplies each tab title. After the UI is set up, createRankingsRow
 * looks the device up by IMEI in the background and saves a new row only when the server answers
 * that none exists.
 */
package benchmark.calipus.com.calipus.Activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import benchmark.calipus.com.calipus.Fragments.DeviceInfoFragment;
import benchmark.calipus.com.calipus.Fragments.RankingFragment;
import benchmark.calipus.com.calipus.Fragments.TestFragment;
import benchmark.calipus.com.calipus.Models.DeviceInfo;
import benchmark.calipus.com.calipus.Models.Rankings;
import benchmark.calipus.com.calipus.R;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

/**
 * The launcher: Test, Ranking and Device info as tabs. Creates this device's Rankings row, which
 * TestFragment fills, when the server has none.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapter hands back these same instances by position, so this order sets the tab
        // order, and titles must stay index-aligned with it.
        final Fragment[] tabs = {new TestFragment(), new RankingFragment(), new DeviceInfoFragment()};
        final int[] titles = {R.string.tab_test, R.string.tab_ranking, R.string.tab_device_info};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With three tabs the limit is 2, so every page stays created while any one is shown, and
        // the Ranking and Device info fragments start their work at launch, not on first swipe.
        pager.setOffscreenPageLimit(tabs.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        // Runs on every creation of the activity; the lookup inside is what keeps a second row for
        // the same IMEI from being made.
        createRankingsRow();
    }

    private void createRankingsRow() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setContext(this);
        // The IMEI is the only key tying the server row to this device, and the query below
        // matches on it alone.
        final String imei = deviceInfo.getDeviceInfo().imei;
        ParseQuery<Rankings> query = ParseQuery.getQuery(Rankings.class);
        query.whereEqualTo("imei", imei);
        query.getFirstInBackground(new GetCallback<Rankings>() {
            @Override
            public void done(Rankings rankings, ParseException e) {
                // Only OBJECT_NOT_FOUND leads to a new row: a found row, or any other error such
                // as a network failure, leaves the server untouched. The save's own outcome is not
                // checked.
                if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    Rankings row = new Rankings();
                    row.setImei(imei);
                    row.saveInBackground();
                }
            }
        });
    }
}
