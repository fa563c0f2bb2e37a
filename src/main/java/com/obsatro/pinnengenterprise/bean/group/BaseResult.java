package com.obsatro.pinnengenterprise.bean.group;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A plain answer: whether the server did it. */
public class BaseResult extends BaseEntity {
    /**
     * Also false when the answer omits success.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
