/*
 * Holds one page of running logs together with the server's total. Each log gives its id, name,
 * station, creator and creation time.
 */
package com.obsatro.pinnengenterprise.bean.runninglog;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of running logs (/runLog/list). */
public class RunningLogListInfo extends BaseEntity {
    /**
     * The total is taken as sent, not counted from list, so it can differ from list.size().
     */
    private int total;
    private List<RunningLog> list;

    public int getTotal() {
        return total;
    }

    public List<RunningLog> getList() {
        return list;
    }

    /**
     * This class is static, so a row can be created without an outer page instance.
     */
    public static class RunningLog extends BaseEntity {
        private String id;
        private String logName;
        private String stationName;
        private String createUser;
        /**
         * A long, so it is 0 when absent; this class does not fix how the number is read as a
         * time.
         */
        private long createTime;

        public String getId() {
            return id;
        }

        public String getLogName() {
            return logName;
        }

        public String getStationName() {
            return stationName;
        }

        public String getCreateUser() {
            return createUser;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
