package com.obsatro.pinnengenterprise.bean.device;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

// completed by the [diagnosis-cleaning] issue
public class DispersionListInfo extends BaseEntity {

    public List<EquipmentDispersionInfo> getDispersionInfos() {
        return null;
    }
}
