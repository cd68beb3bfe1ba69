/*
 * Shows the leaderboard. When the view is created, it asks Rankings for every row that has a
 * benchmark time, fastest first. When the background query answers, it fills a plain text list
 * with one three-line entry per row.
 */
package benchmark.calipus.com.calipus.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import benchmark.calipus.com.calipus.Models.Rankings;
import benchmark.calipus.com.calipus.R;

import com.parse.ParseException;

import java.util.List;

public class RankingFragment extends Fragment {
    ListView rankingListview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_ranking, container, false);
        rankingListview=(ListView)v.findViewById(R.id.rankinglistview);
        Rankings rankings=new Rankings();
        // The callback runs after onCreateView has returned. Rankings only invokes it when the
        // query succeeds, so on failure the list stays empty.
        rankings.getRankingList(new Rankings.RankingCallback() {
            @Override
            public void done(List<Rankings> rankings, ParseException e) {
                String[] rankingsarr=new String[rankings.size()];
                for (int i=0;i<rankings.size();i++)
                {
                    // Each entry numbers its row from 1 in query order, followed by the device
                    // name and the time in seconds on indented lines. For example, the second row
                    // becomes "2 . name".
                    rankingsarr[i]=(i+1)+" . "+rankings.get(i).getName()+"\n     "+rankings.get(i).getDeviceName()+"\n     "+rankings.get(i).getBenchmarkTimeInSec()+" Sec";
                }
                rankingListview.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,rankingsarr));
            }
        });


        return v;
    }
}
