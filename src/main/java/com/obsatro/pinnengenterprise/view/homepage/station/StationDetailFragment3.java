package com.obsatro.pinnengenterprise.view.homepage.station;

import android.support.v4.app.Fragment;

/** A part of the station detail; it only keeps the station code. */
public class StationDetailFragment3 extends Fragment {
    private String stationCode;

    /**
     * Takes no arguments: the station code arrives through setStationCode and is not kept if the
     * system recreates the fragment.
     */
    public static StationDetailFragment3 newInstance() {
        return new StationDetailFragment3();
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }
}
