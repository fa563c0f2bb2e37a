package com.obsatro.pinnengenterprise.view.report;

import android.support.v4.app.Fragment;

import com.obsatro.pinnengenterprise.bean.report.Indicator;

import java.util.LinkedList;

/** A report shown by ReportActivity; the activity's column popup hands the chosen columns back. */
public abstract class ReportBaseFragment extends Fragment {

    /** The columns to show; refresh redraws the table at once. */
    public abstract void setSpinnerList(LinkedList<Indicator> list, boolean refresh);
}
