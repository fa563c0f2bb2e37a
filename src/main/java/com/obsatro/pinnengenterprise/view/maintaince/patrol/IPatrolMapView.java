package com.obsatro.pinnengenterprise.view.maintaince.patrol;

import com.amap.api.maps.model.Marker;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.defect.MapTodoInfo;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolStationInfo;

import java.util.List;

/** The patrol map: the map's stations and workers, a station's and a worker's info window. */
public interface IPatrolMapView {
    /**
     * AMapFragment acts only on a PatrolMapInfo and ignores any other entity.
     */
    void getData(BaseEntity data);

    void showStationInfoWindow(PatrolStationInfo info, Marker marker);

    void showWorkerInfoWindow(List<MapTodoInfo.TodoBean> todoList, Marker marker);
}
