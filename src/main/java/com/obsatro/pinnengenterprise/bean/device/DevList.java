package com.obsatro.pinnengenterprise.bean.device;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A page of devices. */
public class DevList extends BaseEntity {
    private int total;

    public int getTotal() {
        return total;
    }
}
