/*
 * A total and one page of alarms, held as separate fields, so nothing here keeps total equal to
 * the list's size. The list is null when the answer has no list.
 */
package com.obsatro.pinnengenterprise.bean.alarm;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of alarms, newest first. */
public class AlarmList extends BaseEntity {
    private int total;
    private List<Alarm> list;

    public int getTotal() {
        return total;
    }

    public List<Alarm> getList() {
        return list;
    }

    /** One alarm: level 1-4 (serious..suggestive), status 1-6 (active..restored). */
    public static class Alarm extends BaseEntity {
        private String alarmId;
        private String alarmName;
        private String devName;
        private String stationName;
        /**
         * Level and status are plain ints, and nothing here checks that they fall within 1-4 and
         * 1-6.
         */
        private int level;
        private int status;
        /**
         * raiseTime is a long with no unit fixed in this class.
         */
        private long raiseTime;

        public String getAlarmId() {
            return alarmId;
        }

        public String getAlarmName() {
            return alarmName;
        }

        public String getDevName() {
            return devName;
        }

        public String getStationName() {
            return stationName;
        }

        public int getLevel() {
            return level;
        }

        public int getStatus() {
            return status;
        }

        public long getRaiseTime() {
            return raiseTime;
        }
    }
}
