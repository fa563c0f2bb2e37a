package com.obsatro.pinnengenterprise.bean.runninglog;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The generating capacity section of a running log (/runLog/getPowerInfo); LocalData keeps its unsaved rows. */
public class RunningLogPowerBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        // Null until parsing sets it.
        return data;
    }

    public static class DataBean {
        private List<PowerInfoListBean> powerInfoList;

        public List<PowerInfoListBean> getPowerInfoList() {
            return powerInfoList;
        }

        /** A device and the energy it generated, in kWh. */
        public static class PowerInfoListBean {
            private String devName;
            /**
             * Energy stays text; parse it before adding devices together, and handle text that is
             * not a number.
             */
            private String power;
        }
    }
}
