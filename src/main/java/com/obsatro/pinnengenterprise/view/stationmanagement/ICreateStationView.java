package com.obsatro.pinnengenterprise.view.stationmanagement;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of the station management requests. */
public interface ICreateStationView {
    void getData(BaseEntity data);

    void createStationSuccess();

    void createStationFail(int code);

    void uploadResult(boolean success, String fileId);

    void preStep();

    void nextStep();

    void cancelStep();
}
