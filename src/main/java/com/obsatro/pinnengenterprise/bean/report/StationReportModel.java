/*
 * Holds the indicator values of one report row, where a row is either a time step or a station.
 * Every field is a String and every getter returns its field unchanged, so a value is null if
 * never set and may be empty when there is none. Parsing and unit handling fall to the caller.
 * Nothing here computes or cross-checks values, so ratios and totals are only as consistent as the
 * data placed in the object.
 */
package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The indicator values of a report row (time step or station), as texts; empty where there is none. */
public class StationReportModel extends BaseEntity {
    private String fmtCollectTimeStr;
    /**
     * Its getter is getsName, with a lowercase s after get; callers depend on that exact spelling.
     */
    private String sName;
    private String installedCapacity;
    private String radiationIntensity;
    private String horizontalRadiation;
    private String sunshineHours;
    private String temperature;
    private String theoryPower;
    private String productPower;
    private String planPower;
    private String totalPower;
    private String onGridPower;
    /**
     * This ratio is stored independently of groupPerpowerRatio; neither is computed from the other
     * here.
     */
    private String perpowerRatio;
    private String groupPerpowerRatio;
    private String buyPower;
    /**
     * Like every value here, this is text, so an empty string means no value, not zero; convert it
     * only after checking.
     */
    private String powerCuts;
    private String powerHouseUse;
    private String powerUseAndProducHouse;
    private String selfUsePowerRatio;
    private String powerUseAndProducFactory;
    private String syFactoryUserd;
    private String synStatUsePowerRatio;
    private String acPeakPower;
    private String performanceRatio;
    private String reductionTotalCO2;
    private String reductionTotalCoal;
    private String reductionTotalTree;
    private String powerProfit;
    private String fulfilmentRatio;
    private String usePower;
    /**
     * This station-level text sits beside per-step values, so a time-step row may leave it empty.
     */
    private String stationAddr;
    private String stationCobingType;
    private String loadFacto;

    /**
     * The text is returned exactly as stored; this class applies no date or number formatting.
     */
    public String getFmtCollectTimeStr() {
        return fmtCollectTimeStr;
    }

    public String getsName() {
        return sName;
    }

    public String getInstalledCapacity() {
        return installedCapacity;
    }

    public String getRadiationIntensity() {
        return radiationIntensity;
    }

    public String getHorizontalRadiation() {
        return horizontalRadiation;
    }

    public String getSunshineHours() {
        return sunshineHours;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTheoryPower() {
        return theoryPower;
    }

    public String getProductPower() {
        return productPower;
    }

    public String getPlanPower() {
        return planPower;
    }

    public String getTotalPower() {
        return totalPower;
    }

    public String getOnGridPower() {
        return onGridPower;
    }

    public String getPerpowerRatio() {
        return perpowerRatio;
    }

    public String getGroupPerpowerRatio() {
        return groupPerpowerRatio;
    }

    public String getBuyPower() {
        return buyPower;
    }

    public String getPowerCuts() {
        return powerCuts;
    }

    public String getPowerHouseUse() {
        return powerHouseUse;
    }

    public String getPowerUseAndProducHouse() {
        return powerUseAndProducHouse;
    }

    public String getSelfUsePowerRatio() {
        return selfUsePowerRatio;
    }

    public String getPowerUseAndProducFactory() {
        return powerUseAndProducFactory;
    }

    public String getSyFactoryUserd() {
        return syFactoryUserd;
    }

    public String getSynStatUsePowerRatio() {
        return synStatUsePowerRatio;
    }

    public String getAcPeakPower() {
        return acPeakPower;
    }

    public String getPerformanceRatio() {
        return performanceRatio;
    }

    public String getReductionTotalCO2() {
        return reductionTotalCO2;
    }

    public String getReductionTotalCoal() {
        return reductionTotalCoal;
    }

    public String getReductionTotalTree() {
        return reductionTotalTree;
    }

    public String getPowerProfit() {
        return powerProfit;
    }

    public String getFulfilmentRatio() {
        return fulfilmentRatio;
    }

    public String getUsePower() {
        return usePower;
    }

    public String getStationAddr() {
        return stationAddr;
    }

    public String getStationCobingType() {
        return stationCobingType;
    }

    public String getLoadFacto() {
        return loadFacto;
    }
}
