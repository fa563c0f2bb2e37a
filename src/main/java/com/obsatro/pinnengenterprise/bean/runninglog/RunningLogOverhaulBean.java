package com.obsatro.pinnengenterprise.bean.runninglog;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The power failure overhaul section of a running log (/runLog/getPowerFailureInfo); LocalData keeps its unsaved rows. */
public class RunningLogOverhaulBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PowerFailureInfoListBean> powerFailureInfoList;

        /**
         * Returns the list itself, so editing it edits this bean's data.
         */
        public List<PowerFailureInfoListBean> getPowerFailureInfoList() {
            return powerFailureInfoList;
        }

        /** A device overhauled with the power off, and the work done. */
        public static class PowerFailureInfoListBean {
            /**
             * devName and content have no accessors, so nothing outside this class reads them
             * directly.
             */
            private String devName;
            private String content;
        }
    }
}
