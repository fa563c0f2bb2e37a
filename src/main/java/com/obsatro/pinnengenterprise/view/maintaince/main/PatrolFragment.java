package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.support.v4.app.Fragment;

// completed by the [logs-patrol] issue
public class PatrolFragment extends Fragment {

    public static PatrolFragment newInstance() {
        return new PatrolFragment();
    }

    public void setHideHeadViewListener(StationStatusFragment.OnHideHeadViewListener listener) {
    }

    public void dismissReflashLoading() {
    }
}
