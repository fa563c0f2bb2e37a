package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The user's devices (/rm/listUserDevice); the inverter report only counts them. */
public class RmListUserDevice extends BaseEntity {
    /**
     * Elements are left as untyped Objects; counting them needs none of their fields.
     */
    private List<Object> rmUserDevices;

    public List<Object> getRmUserDevices() {
        return rmUserDevices;
    }
}
