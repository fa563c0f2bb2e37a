package com.obsatro.pinnengenterprise.bean.runninglog;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The station defects section of a running log (/runLog/getDefectInfo); LocalData keeps its unsaved rows. */
public class RunningLogDefectBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DefectInfoListBean> defectInfoList;

        /**
         * Returns the stored list itself, not a copy, so changes to it show through.
         */
        public List<DefectInfoListBean> getDefectInfoList() {
            return defectInfoList;
        }

        /** A defect and the id of its uploaded picture. */
        public static class DefectInfoListBean {
            /**
             * No accessors, so outside code cannot read content or fileId directly.
             */
            private String content;
            private String fileId;
        }
    }
}
