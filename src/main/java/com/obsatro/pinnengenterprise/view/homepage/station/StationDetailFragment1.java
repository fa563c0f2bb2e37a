/*
 * Shows a station's introduction text in its layout. The text may arrive before or after the view
 * exists: setIntrodection stores it and also applies it if the TextView is already there, and
 * onCreateView applies whatever was stored.
 */
package com.obsatro.pinnengenterprise.view.homepage.station;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;

/** The station detail's first part: the station's introduction. */
public class StationDetailFragment1 extends Fragment {
    private String stationCode;
    private String introduction;
    private TextView tvIntroduction;

    public static StationDetailFragment1 newInstance() {
        return new StationDetailFragment1();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_detail1, container, false);
        tvIntroduction = (TextView) view.findViewById(R.id.tv_station_introduction);
        // Applies any text that was set before the view was made; a null introduction shows an
        // empty field.
        tvIntroduction.setText(introduction);
        return view;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    /** Shows the introduction, now or when the view is made. */
    public void setIntrodection(String introduction) {
        this.introduction = introduction;
        // tvIntroduction is null before onCreateView, and then only the stored value is updated.
        if (tvIntroduction != null) {
            tvIntroduction.setText(introduction);
        }
    }
}
