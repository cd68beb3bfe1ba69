/*
 * Represents one leaderboard row in the Parse class "Rankings" and loads the whole board. The
 * name, time, device name and IMEI are stored as keyed values; the user link is a Parse relation
 * under "userId". getRankingList runs an asynchronous query and hands the result to a
 * RankingCallback only on success, so callers hear nothing on failure.
 */
package benchmark.calipus.com.calipus.Models;

import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.List;

@ParseClassName("Rankings")
public class Rankings extends ParseObject implements Serializable {
    /**
     * These fields are unused by the accessors, which go through the ParseObject key map instead.
     */
    String name;
    Double benchmarkTimeInSec;
    String DeviceName;
    String userId;
    private String imei;


    public String getName()
    {
        return getString("Name");
    }
    public void setName(String name)
    {
        put("Name",name);
    }
    public Number getBenchmarkTimeInSec()
    {
        return getNumber("BenchmarkTimeInSec");
    }
    public void setBenchmarkTimeInSec(Double time)
    {
        put("BenchmarkTimeInSec",time);
    }
    /**
     * getFirst blocks the calling thread while it queries the relation. The method returns the
     * first related object, or null when the query throws.
     */
    public ParseObject getUserId()
    {
        ParseRelation<ParseObject> relation = this.getRelation("userId");
        ParseQuery parseQuery=relation.getQuery();

        ParseObject object=null;
        try
        {
             object=parseQuery.getFirst();
        }catch (ParseException e)
        {
            e.printStackTrace();
        }

        return object;
    }
    /**
     * Adds the user to the relation and immediately starts a background save of the whole row, so
     * any values put before this call are saved along with it.
     */
    public void setUserId(ParseUser user)
    {
        ParseRelation<ParseObject> relation = this.getRelation("userId");
        relation.add(user);
        this.saveInBackground();
    }
    public String getDeviceName()
    {
        return getString("DeviceName");
    }

    public void setDeviceName(String deviceName) {
        put("DeviceName",deviceName);
    }

    public void getRankingList(final RankingCallback rankingCallback)
    {
        ParseQuery<Rankings> query =ParseQuery.getQuery(Rankings.class);
        // Rows are sorted fastest first, and rows without a time are left out, so rank numbers
        // count only timed rows.
        query.orderByAscending("BenchmarkTimeInSec");
        query.whereExists("BenchmarkTimeInSec");
        query.findInBackground(new FindCallback<Rankings>() {
            @Override
            public void done(List<Rankings> rankings, ParseException e) {
                if (e != null) {
                    e.printStackTrace();
                } else {
                    try {
                        // Exceptions thrown by the caller's callback are caught and printed here,
                        // so they do not propagate out of the Parse callback.
                        rankingCallback.done(rankings,e);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        });
    }

    public void setImei(String imei) {
        put("imei",imei);
    }

    /**
     * Receives the query's list. As called here, e is always null.
     */
    public interface RankingCallback
    {
        public void done(List<Rankings> rankings,ParseException e);
    }

}
