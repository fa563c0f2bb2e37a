/*
 * Callbacks a device presenter calls on its screen. requestData starts a load, getData takes one
 * result entity, and the other three methods take signal-history results as lists.
 */
package com.obsatro.pinnengenterprise.view.devicemanagement;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.device.DevHistorySignalData;
import com.obsatro.pinnengenterprise.bean.device.SignalData;

import java.util.List;

/** A view of devices and their signals. */
public interface IDevManagementView {
    void requestData();

    void getData(BaseEntity data);

    void getHistorySignalData(List<DevHistorySignalData> data);

    void getOptHistoryData(List<List<SignalData>> data);

    void getgetHistoryData(List<SignalData> data);
}
