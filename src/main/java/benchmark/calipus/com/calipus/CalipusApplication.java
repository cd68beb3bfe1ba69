package benchmark.calipus.com.calipus;

import android.app.Application;

import benchmark.calipus.com.calipus.Models.BenchResults;
import benchmark.calipus.com.calipus.Models.DeviceInfo;
import benchmark.calipus.com.calipus.Models.Rankings;

import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * Connects to the Parse Server named in the settings, registers the models and logs in an
 * anonymous user when there is no current one, so that results can carry the user.
 */
public class CalipusApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ParseObject.registerSubclass(Rankings.class);
        ParseObject.registerSubclass(BenchResults.class);
        ParseObject.registerSubclass(DeviceInfo.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
        if (ParseUser.getCurrentUser() == null) {
            ParseAnonymousUtils.logIn(new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
