package com.obsatro.pinnengenterprise.bean.runninglog;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The normal overhaul section of a running log (/runLog/getNormalServicesInfo); LocalData keeps its unsaved rows. */
public class RunningNormalInfoBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NormalServicesInfoListBean> normalServicesInfoList;

        /**
         * Returns the stored list, not a copy; null when data carried none.
         */
        public List<NormalServicesInfoListBean> getNormalServicesInfoList() {
            return normalServicesInfoList;
        }

        /** A device overhauled in normal service, and the work done. */
        public static class NormalServicesInfoListBean {
            /**
             * Same fields as an overhaul row, but a separate class; neither has accessors.
             */
            private String devName;
            private String content;
        }
    }
}
