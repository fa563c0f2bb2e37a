package com.obsatro.pinnengenterprise.bean.runninglog;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The equipment loss section of a running log (/runLog/getDevLossInfo); LocalData keeps its unsaved rows. */
public class RunningEquipmentBean extends BaseEntity {
    private DataBean data;

    /**
     * Never set in this class; null unless parsing fills it.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DevLossInfoListBean> devLossInfoList;

        public List<DevLossInfoListBean> getDevLossInfoList() {
            return devLossInfoList;
        }

        /** A device, the energy its fault lost, in kWh, and the reason. */
        public static class DevLossInfoListBean {
            private String devName;
            /**
             * Private and without accessors, so no other class can read or set these three fields
             * directly.
             */
            private String lossPower;
            private String reason;
        }
    }
}
