/*
 * Four read-only counts, one for each level from critical to prompt. A level missing from the
 * answer reads as 0, so a zero cannot tell an absent count from an empty one.
 */
package com.obsatro.pinnengenterprise.bean.alarm;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The user's active device alarms counted by level. */
public class AlarmInfoLevel extends BaseEntity {
    private int cirticalActiveAlarmNum;
    private int majorActiveAlarmNum;
    private int minorActiveAlarmNum;
    private int promptActiveAlarmNum;

    public int getCirticalActiveAlarmNum() {
        return cirticalActiveAlarmNum;
    }

    public int getMajorActiveAlarmNum() {
        return majorActiveAlarmNum;
    }

    public int getMinorActiveAlarmNum() {
        return minorActiveAlarmNum;
    }

    public int getPromptActiveAlarmNum() {
        return promptActiveAlarmNum;
    }
}
