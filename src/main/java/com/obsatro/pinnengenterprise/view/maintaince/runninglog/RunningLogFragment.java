package com.obsatro.pinnengenterprise.view.maintaince.runninglog;

import android.support.v4.app.Fragment;
import android.widget.TextView;

// completed by the [logs-patrol] issue
public class RunningLogFragment extends Fragment {

    public static RunningLogFragment newInstance() {
        return new RunningLogFragment();
    }

    public void queryData(String stations, String creator, String start, String end, int page) {
    }

    public void requestData() {
    }

    public void showTimePickerView(TextView view) {
    }
}
