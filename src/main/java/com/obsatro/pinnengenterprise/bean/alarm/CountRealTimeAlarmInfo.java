/*
 * Four int counts with getters only, named serious to prompt, unlike AlarmInfoLevel's fields. Each
 * reads 0 when absent.
 */
package com.obsatro.pinnengenterprise.bean.alarm;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The user's active diagnosis alarms counted by level. */
public class CountRealTimeAlarmInfo extends BaseEntity {
    private int serious;
    private int major;
    private int minor;
    private int prompt;

    public int getSerious() {
        return serious;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPrompt() {
        return prompt;
    }
}
