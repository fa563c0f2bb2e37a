package com.obsatro.pinnengenterprise.bean.station.kpi;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The stations' figures now, added up: income, today's yield, power and installed capacity. */
public class StationRealKpiInfo extends BaseEntity {
    /**
     * All four are doubles defaulting to 0.0, so an absent value reads the same as a real zero.
     */
    private double curIncome;
    private double dailyCap;
    private double curPower;
    private double totalInstalledCapacity;

    public double getCurIncome() {
        return curIncome;
    }

    public double getDailyCap() {
        return dailyCap;
    }

    public double getCurPower() {
        return curPower;
    }

    public double getTotalInstalledCapacity() {
        return totalInstalledCapacity;
    }
}
