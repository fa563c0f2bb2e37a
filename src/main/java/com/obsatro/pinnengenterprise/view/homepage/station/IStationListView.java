/*
 * Callbacks that hand a station screen its list and map data, and ask it to open the map or go
 * back.
 */
package com.obsatro.pinnengenterprise.view.homepage.station;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationList;

/** A view of the user's stations. */
public interface IStationListView {
    void getStationListData(StationList data);

    void getStationMapListData(BaseEntity data);

    void jumpToMap();

    void back();
}
