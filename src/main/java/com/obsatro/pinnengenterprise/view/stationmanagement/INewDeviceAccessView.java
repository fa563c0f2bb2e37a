package com.obsatro.pinnengenterprise.view.stationmanagement;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of the new devices. */
public interface INewDeviceAccessView {
    void initData();

    void getNewDeviceInfos(BaseEntity baseEntity);
}
