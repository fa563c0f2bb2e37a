/*
 * Holds three station counts, for healthy, troubled and disconnected stations, as ints read
 * through getters.
 */
package com.obsatro.pinnengenterprise.bean.station.kpi;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The user's stations counted by status. */
public class StationStatusAllInfo extends BaseEntity {
    /**
     * Each count is an int, so it is 0 when absent, not null.
     */
    private int health;
    private int trouble;
    private int disconnected;

    public int getHealth() {
        return health;
    }

    public int getTrouble() {
        return trouble;
    }

    public int getDisconnected() {
        return disconnected;
    }
}
