package com.obsatro.pinnengenterprise.view.homepage.station;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of station data. */
public interface IStationView {
    void requestData();

    void getData(BaseEntity data);
}
