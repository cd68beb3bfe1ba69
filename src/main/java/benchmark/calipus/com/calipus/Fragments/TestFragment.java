/*
 * Runs the CPU benchmark and publishes the outcome. A button click starts ProgressActivity for a
 * result under request code 25 and disables the button. onActivityResult re-enables the button,
 * uploads each returned BenchmarkResult as a BenchResults row and sums the benchmark durations. On
 * an emulator-like build it only shows a notice. Otherwise it opens a dialog where the user names
 * the run; the dialog then looks up this device's Rankings row by IMEI and writes the name, total
 * time and device name into it.
 */
package benchmark.calipus.com.calipus.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import benchmark.calipus.com.calipus.Activities.ProgressActivity;
import benchmark.calipus.com.calipus.Models.BenchResults;
import benchmark.calipus.com.calipus.Models.DeviceInfo;
import benchmark.calipus.com.calipus.Models.Rankings;
import benchmark.calipus.com.calipus.R;

import com.dd.CircularProgressButton;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.ytkoff.droidbenchmark.Models.BenchmarkResult;

import java.util.List;

public class TestFragment extends Fragment implements View.OnClickListener {
    Button performTest;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_test, container, false);
        performTest=(Button)v.findViewById(R.id.performTest);
        performTest.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.performTest:
              Intent i=new Intent(getActivity(),ProgressActivity.class);
                // Request code 25 ties the reply to onActivityResult. The button stays disabled
                // until that reply arrives, so a second run cannot be launched in between.
                startActivityForResult(i,25);
                performTest.setEnabled(false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button is re-enabled before the request-code check, so any returned result,
        // including a cancel, frees it.
        performTest.setEnabled(true);
        if (requestCode == 25) {
            if (resultCode == Activity.RESULT_OK) {
                // Warm-up time is summed, but only the benchmark total feeds the naming dialog.
                double totalWarmUpRuntime=0;
                double totalBenchmarkRuntime=0;
                // Results arrive as a serializable list under the "results" extra. Without that
                // extra, nothing is uploaded and no dialog appears.
                if (data.hasExtra("results")) {
                    List<BenchmarkResult> benchmarkResults = (List<BenchmarkResult>) data
                            .getSerializableExtra("results");
                    for (int i=0;i<benchmarkResults.size();i++) {
                        totalWarmUpRuntime+=benchmarkResults.get(i).warmupDurationSecs;
                        totalBenchmarkRuntime+=benchmarkResults.get(i).benchmarkDurationSecs;
                        // Each result is uploaded on its own as the loop reaches it. For example,
                        // three results give three saves and a total equal to the sum of their
                        // three benchmark durations.
                        saveBenchmarks(benchmarkResults,i);
                  }
                    // A fingerprint starting with "generic", or a brand equal to "generic" in any
                    // case, is treated as an emulator. That time is kept out of Rankings, although
                    // the per-result rows above were still saved.
                    if(Build.FINGERPRINT.startsWith("generic")
                            || "generic".equals(Build.BRAND.toLowerCase())) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Sorry");
                        alertDialog.setMessage("As you are running on emulator we cannot put your time in Rankings.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        alertDialog.show();
                    }
                    else {
                        showDialog(totalBenchmarkRuntime);
                    }
               }
            } else {
                // Any result code other than RESULT_OK for request 25 lands here, including the
                // user backing out of the progress screen.
                Snackbar.make(getView(), "Cpu Test is Canceled", Snackbar.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Builds the naming dialog. Its save button validates the name and then writes the given total
     * into this device's existing Rankings row.
     */
    private void showDialog(final double totalBenchmarkRuntime) {
        final Dialog dialog=new Dialog(getActivity());
        dialog.setContentView(R.layout.entenamedialogview);
        final EditText name=(EditText)dialog.findViewById(R.id.name);
        final CircularProgressButton save=(CircularProgressButton)dialog.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed name must be 2 to 10 characters long. A one-letter name asks for a
                // name again, and an eleven-letter name shows the length notice.
                if (name.getText().toString().trim().length()>1) {
                    if (name.getText().toString().trim().length()>10) {
                        Toast.makeText(getActivity(), "Name should be less than 10 Letters.", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Progress steps through 1 while querying, 50 when the row arrives, and
                        // 100 when the save succeeds; a failed query or save shows -1 (error).
                        save.setProgress(1);
                        ParseQuery<Rankings> rankingsParseQuery = ParseQuery.getQuery(Rankings.class);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setContext(getActivity());
                        final DeviceInfo fromDevice = deviceInfo.getDeviceInfo();
                        // The row is looked up by IMEI, and only a row that already exists is
                        // updated; this code creates none.
                        rankingsParseQuery.whereEqualTo("imei", fromDevice.imei);
                        rankingsParseQuery.getFirstInBackground(new GetCallback<Rankings>() {
                            @Override
                            public void done(Rankings rankings, ParseException e) {
                                if (e != null) {
                                    save.setProgress(-1);
                                    Toast.makeText(getActivity(), "Unable to save your results", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                save.setProgress(50);
                                // The untrimmed text is stored, so surrounding spaces survive even
                                // though validation used the trimmed length.
                                rankings.setName(name.getText().toString());
                                rankings.setBenchmarkTimeInSec(totalBenchmarkRuntime);
                                rankings.setDeviceName(Build.BRAND + " " + Build.MODEL);
                                // setUserId starts its own background save of the row before the
                                // saveInBackground call below runs.
                                rankings.setUserId(ParseUser.getCurrentUser());
                                rankings.setImei(fromDevice.imei);
                                rankings.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // The progress value follows the outcome: 100 on success,
                                        // -1 on failure.
                                        save.setProgress(e == null ? 100 : -1);
                                        // On error the dialog stays open.
                                        if (e == null) {
                                            dialog.dismiss();
                                            Snackbar.make(getView(), "Your results are saved successfully!!", Snackbar.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getActivity(), "Unable to save your results", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        });
                    }

                }
                else {
                    Toast.makeText(getActivity(), "Please Enter Your name", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancel closes the dialog without touching Rankings; the per-result rows were already
        // uploaded before the dialog opened.
        Button cancel=(Button)dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Snackbar.make(getView(), "Unable to save your results", Snackbar.LENGTH_LONG).show();
            }
        });

        // Because the dialog is not cancelable, back presses and outside taps cannot close it.
        // Only cancel or a successful save dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Uploads the result at index i as one BenchResults row. Every metric is stored in its String
     * form, so a duration of 1234.5 becomes "1234.5".
     */
    private void saveBenchmarks(List<BenchmarkResult> benchmarkResults, int i) {
        DeviceInfo deviceInfo=new DeviceInfo();
        deviceInfo.setContext(getActivity());
        // Device info is gathered afresh for each result, only to tag the row with the IMEI.
        DeviceInfo fromDevice = deviceInfo.getDeviceInfo();
        BenchResults benchResults = new BenchResults();
        benchResults.setAlgoName(benchmarkResults.get(i).className);
        // The app version is always written as the fixed string "6".
        benchResults.setAppVersion(String.valueOf(6));
        benchResults.setBenchmarkAvgTaskTimeNs(String.valueOf(benchmarkResults.get(i).benchmarkAvgTaskTimeNs));
        benchResults.setBenchmarkCycles(String.valueOf(benchmarkResults.get(i).benchmarkCycles));
        benchResults.setBenchmarkDurationSecs(String.valueOf(benchmarkResults.get(i).benchmarkDurationSecs));
        benchResults.setWarmupAvgTaskTimeNs(String.valueOf(benchmarkResults.get(i).warmupAvgTaskTimeNs));
        benchResults.setWarmupCycles(String.valueOf(benchmarkResults.get(i).warmupCycles));
        benchResults.setWarmupDurationSecs(String.valueOf(benchmarkResults.get(i).warmupDurationSecs));
        // The ACL is built from the current user, giving that user access to the row.
        ParseACL parseACL =new ParseACL(ParseUser.getCurrentUser());
        benchResults.setACL(parseACL);
        benchResults.setImei(fromDevice.imei);
        // The save has no callback, so a failed upload goes unreported.
        benchResults.saveInBackground();

    }


}
