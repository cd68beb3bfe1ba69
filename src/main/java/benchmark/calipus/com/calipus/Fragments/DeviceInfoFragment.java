/*
 * Builds a screen that lists this device's details. When the view is created, it takes a
 * DeviceInfo snapshot for the hosting activity and hands it to a DeviceInfoAdapter, which a
 * vertical RecyclerView shows.
 */
package benchmark.calipus.com.calipus.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import benchmark.calipus.com.calipus.Adapters.DeviceInfoAdapter;
import benchmark.calipus.com.calipus.Models.DeviceInfo;
import benchmark.calipus.com.calipus.R;

public class DeviceInfoFragment extends Fragment {
    RecyclerView deviceinfolist;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_device_info, container, false);
        deviceinfolist=(RecyclerView) v.findViewById(R.id.deviceInfo);
        DeviceInfo deviceInfo=new DeviceInfo();
        // setContext must come before getDeviceInfo, because the snapshot copies this context and
        // its IMEI lookup asks it for the telephony service.
        deviceInfo.setContext(getActivity());
        setupRecyclerView(deviceinfolist,new DeviceInfoAdapter(getActivity(),deviceInfo.getDeviceInfo()));
        return v;
    }

    private void setupRecyclerView(RecyclerView recyclerView,DeviceInfoAdapter adapter) {
        // A RecyclerView draws nothing without a layout manager; the linear one stacks the rows
        // vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }
}
