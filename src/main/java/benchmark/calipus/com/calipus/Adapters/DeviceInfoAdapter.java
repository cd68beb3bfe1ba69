/*
 * Supplies a RecyclerView with label/value rows describing the device. Labels come from a
 * string-array resource and values from six DeviceInfo fields, read once at construction. Both
 * arrays are indexed by row position, so their orders must match and the count reported by
 * DeviceInfo must not exceed either array's length.
 */
package benchmark.calipus.com.calipus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import benchmark.calipus.com.calipus.Models.DeviceInfo;
import benchmark.calipus.com.calipus.R;

/**
 * One row per value that DeviceInfo.getDeviceInfo fills: a label and its value.
 */
public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.ViewHolder> {
    private final String[] labels;
    private final String[] values;
    private final int count;

    public DeviceInfoAdapter(Context context, DeviceInfo deviceInfo) {
        labels = context.getResources().getStringArray(R.array.device_info_labels);
        // Order must match the label array; the tests expect brand at 0, Android version at 2, CPU
        // cores at 4 and IMEI at 5.
        values = new String[]{deviceInfo.brand, deviceInfo.model, deviceInfo.android,
                deviceInfo.cpuModel, deviceInfo.cpuCores, deviceInfo.imei};
        // Taken from DeviceInfo rather than from either array, so positions 0..count−1 must all be
        // valid indexes into labels and values.
        count = deviceInfo.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the parent's layout params, and attachToRoot is
        // false because RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deviceinfo_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.label.setText(labels[position]);
        holder.value.setText(values[position]);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        /**
         * The two TextViews are looked up once per holder, so binding only sets text.
         */
        ViewHolder(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.label);
            value = (TextView) v.findViewById(R.id.value);
        }
    }
}
