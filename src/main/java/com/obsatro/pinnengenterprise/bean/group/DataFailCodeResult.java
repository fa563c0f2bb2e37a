package com.obsatro.pinnengenterprise.bean.group;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** An answer with the server's failCode, e.g. "2001" for a group without free capacity. */
public class DataFailCodeResult extends BaseEntity {
    private boolean success;
    /**
     * A string, so compare it with "2001", not 2001. Read it through getDataFailCode.
     */
    private String failCode;

    public boolean isSuccess() {
        return success;
    }

    public String getDataFailCode() {
        return failCode;
    }
}
