package com.obsatro.pinnengenterprise.presenter.maintaince.patrol;

import android.content.Context;

import com.amap.api.maps.AMap;

/** The patrol map's presenter: the stations and workers onto the map. */
public interface IPatrolMapPresenter {
    /**
     * Requests the map info and puts it onto aMap, using context.
     */
    void requestMapInfo(AMap aMap, Context context);
}
