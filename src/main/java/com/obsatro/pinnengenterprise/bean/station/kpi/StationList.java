package com.obsatro.pinnengenterprise.bean.station.kpi;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of the user's stations. */
public class StationList extends BaseEntity {
    private int total;
    private List<Station> list;

    public int getTotal() {
        return total;
    }

    public List<Station> getList() {
        return list;
    }

    /** One station of the page. */
    public static class Station extends BaseEntity {
        private String stationCode;
        private String stationName;
        private double latitude;
        private double longitude;
        private double capacity;
        private String status;

        public String getStationCode() {
            return stationCode;
        }

        public String getStationName() {
            return stationName;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getCapacity() {
            return capacity;
        }

        /** healthy, faulty or disconnected */
        public String getStatus() {
            return status;
        }
    }
}
