/*
 * Wraps the save answer as success, failCode, message and the saved DataBean. Data may be null, so
 * check it before reading its fields.
 */
package com.obsatro.pinnengenterprise.bean.patrol;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The answer of /omRunLog/save: the saved patrol run log. */
public class PatrolRunLogDetailsBean extends BaseEntity {
    /**
     * failCode is an int, and 0 is also what an absent code reads as.
     */
    private int failCode;
    private boolean success;
    private String message;
    private DataBean data;

    public int getFailCode() {
        return failCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /** A patrol run log. */
    public static class DataBean extends BaseEntity {
        /**
         * id and recordId are separate strings, and nothing here ties one to the other.
         */
        private String id;
        private String logName;
        private String logDetail;
        /**
         * recordDate is a long, while the ids and station code are text.
         */
        private long recordDate;
        private String recordId;
        private String stationCode;
        private String stationName;

        public String getId() {
            return id;
        }

        public String getLogName() {
            return logName;
        }

        public String getLogDetail() {
            return logDetail;
        }

        public long getRecordDate() {
            return recordDate;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getStationCode() {
            return stationCode;
        }

        public String getStationName() {
            return stationName;
        }
    }
}
