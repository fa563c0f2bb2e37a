/*
 * Holds one page of stations for management, nested under data as a list plus a total.
 */
package com.obsatro.pinnengenterprise.bean.stationmagagement;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.station.ChangeStationInfo;

import java.util.List;

/** The station management answer: one page of stations and their total. */
public class StationManegementList extends BaseEntity {
    /**
     * Null if never set, so callers check it before reading list or total.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends BaseEntity {
        private List<ChangeStationInfo> list;
        /**
         * The total is kept apart from list, so it can differ from list.size().
         */
        private int total;

        public List<ChangeStationInfo> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
