package com.obsatro.pinnengenterprise.view.personal;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of the user's own account. */
public interface IMyInfoView {
    void requestData();

    /**
     * The presenter's answer. The change screens treat it as done only when it is a successful
     * ResultInfo.
     */
    void getData(BaseEntity data);

    void uploadResult(boolean success);
}
