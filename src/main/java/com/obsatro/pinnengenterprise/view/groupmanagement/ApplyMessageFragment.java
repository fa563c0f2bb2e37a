/*
 * Shows one formatted line. newInstance stores the group number in the arguments bundle, and
 * onCreateView reads it back to fill R.string.group_no_is.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;

/** The group's join requests tab: it shows the number of the group it was handed. */
public class ApplyMessageFragment extends Fragment {

    /**
     * The number goes into the arguments bundle, not a field, so it is still there when the system
     * recreates the fragment.
     */
    public static Fragment newInstance(String groupNo) {
        ApplyMessageFragment fragment = new ApplyMessageFragment();
        Bundle args = new Bundle();
        args.putString("groupNo", groupNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself. The layout's
        // root must be a TextView for the cast to work.
        TextView view = (TextView) inflater.inflate(R.layout.activity_group_text, container, false);
        view.setText(getString(R.string.group_no_is, getArguments().getString("groupNo")));
        return view;
    }
}
