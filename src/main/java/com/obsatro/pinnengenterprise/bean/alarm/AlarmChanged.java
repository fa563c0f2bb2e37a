package com.obsatro.pinnengenterprise.bean.alarm;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The answer to an alarm operation: how many alarms changed. */
public class AlarmChanged extends BaseEntity {
    private int count;

    /**
     * Is 0 when the answer carries no count.
     */
    public int getCount() {
        return count;
    }
}
