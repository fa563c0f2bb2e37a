package com.obsatro.pinnengenterprise.bean.runninglog;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The other notes section of a running log (/runLog/getOtherInfo); LocalData keeps its unsaved rows. */
public class RunningLogOtherBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        // Null until parsing fills data; check it before reaching the list.
        return data;
    }

    public static class DataBean {
        private List<OtherInfoListBean> otherInfoList;

        public List<OtherInfoListBean> getOtherInfoList() {
            return otherInfoList;
        }

        /** A note and the id of its uploaded picture. */
        public static class OtherInfoListBean {
            /**
             * Same two fields as a defect row, in a separate class, with no accessors.
             */
            private String content;
            private String fileId;
        }
    }
}
