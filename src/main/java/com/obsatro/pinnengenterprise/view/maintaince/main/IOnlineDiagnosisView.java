package com.obsatro.pinnengenterprise.view.maintaince.main;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of string dispersion, with a waiting dialog. */
public interface IOnlineDiagnosisView {
    void requestData();

    /**
     * Takes the base BaseEntity, so implementers check the concrete type before use.
     */
    void getData(BaseEntity data);

    void showDialog();

    void dismissDialog();
}
