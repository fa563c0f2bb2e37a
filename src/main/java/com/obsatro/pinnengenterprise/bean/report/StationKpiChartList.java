package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The report chart; values are texts, "-" where there is none. */
public class StationKpiChartList extends BaseEntity {
    private boolean hasMeter;
    private KpiChart kpiChartList;

    public boolean isHasMeter() {
        return hasMeter;
    }

    public KpiChart getKpiChartList() {
        return kpiChartList;
    }

    /** x labels; yAxis rows generation and consumption; y2Axis profit. */
    public static class KpiChart extends BaseEntity {
        private List<String> xAxis;
        /**
         * Each inner list is one series, read by index against xAxis; check for "-" before parsing
         * a value.
         */
        private List<List<String>> yAxis;
        private List<String> y2Axis;

        /**
         * The getters are getxAxis and getyAxis, lowercase after get, but getY2Axis.
         */
        public List<String> getxAxis() {
            return xAxis;
        }

        public List<List<String>> getyAxis() {
            return yAxis;
        }

        public List<String> getY2Axis() {
            return y2Axis;
        }
    }
}
