/*
 * Holds only the list of per-inverter dispersions, with no total, and the list is null when the
 * answer has none.
 */
package com.obsatro.pinnengenterprise.bean.device;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of inverters with their dispersion. */
public class DispersionListInfo extends BaseEntity {
    private List<EquipmentDispersionInfo> dispersionInfos;

    public List<EquipmentDispersionInfo> getDispersionInfos() {
        return dispersionInfos;
    }
}
