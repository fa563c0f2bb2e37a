/*
 * Models one inverter report row as two parts: the station the device belongs to and the device's
 * own values. Both parts are static nested classes, so each can be created without an outer
 * instance. Either getter returns null when its part was never set. All device values are strings
 * kept exactly as delivered, so any number parsing or formatting falls to the caller.
 */
package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A row of the inverter report: the device's station and the device's values (text, as shown). */
public class InverterReportKpiList extends BaseEntity {
    /**
     * Null if never set, so check it before reading the station name or generateUserCode.
     */
    private InverterReportKpiInfo inverterReportKpiInfo;
    private InverterModel inverterModel;

    public InverterReportKpiInfo getInverterReportKpiInfo() {
        return inverterReportKpiInfo;
    }

    public InverterModel getInverterModel() {
        return inverterModel;
    }

    /** The station of the device. */
    public static class InverterReportKpiInfo extends BaseEntity {
        private String stationName;
        private String generateUserCode;

        public String getStationName() {
            return stationName;
        }

        public String getGenerateUserCode() {
            return generateUserCode;
        }
    }

    /** The device's values for the period. */
    public static class InverterModel extends BaseEntity {
        /**
         * The getter for this field is getdName, with a lowercase d after get; keep that spelling,
         * or callers stop compiling.
         */
        private String dName;
        /**
         * This field and every field below it is a String, so an empty or non-numeric value must
         * be checked before any arithmetic.
         */
        private String productPower;
        private String installedCapacity;
        private String totalAop;
        private String yieldDeviation;
        private String aocRatio;
        private String acPeakPower;
        private String dcPeakPower;
        private String inverterEfficiency;
        private String startupTime;
        private String perpowerRatio;
        private String theoryPower;
        private String totalPower;
        private String powerCuts;

        public String getdName() {
            return dName;
        }

        public String getProductPower() {
            return productPower;
        }

        public String getInstalledCapacity() {
            return installedCapacity;
        }

        public String getTotalAop() {
            return totalAop;
        }

        public String getYieldDeviation() {
            return yieldDeviation;
        }

        public String getAocRatio() {
            return aocRatio;
        }

        public String getAcPeakPower() {
            return acPeakPower;
        }

        public String getDcPeakPower() {
            return dcPeakPower;
        }

        public String getInverterEfficiency() {
            return inverterEfficiency;
        }

        public String getStartupTime() {
            return startupTime;
        }

        public String getPerpowerRatio() {
            return perpowerRatio;
        }

        public String getTheoryPower() {
            return theoryPower;
        }

        public String getTotalPower() {
            return totalPower;
        }

        public String getPowerCuts() {
            return powerCuts;
        }
    }
}
