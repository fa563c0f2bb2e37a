package com.obsatro.pinnengenterprise.view.maintaince.main;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

// completed by the [diagnosis-cleaning] issue
public interface ICleaningSuggestView {
    void requestData();

    void getData(BaseEntity data);
}
