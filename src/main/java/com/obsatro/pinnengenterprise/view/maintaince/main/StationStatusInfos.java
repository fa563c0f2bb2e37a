package com.obsatro.pinnengenterprise.view.maintaince.main;

import java.util.ArrayList;
import java.util.List;

/** The offline demo's stations; there are none, and nothing in the build reads them. */
public class StationStatusInfos {
    private List<StationInfo> stationInfos = new ArrayList<>();

    /**
     * Swaps in a new empty list instead of clearing, so a list fetched earlier keeps its contents.
     */
    public void initDemoData() {
        stationInfos = new ArrayList<>();
    }

    public List<StationInfo> getStationInfos() {
        return stationInfos;
    }

    public static class StationInfo {
    }
}
