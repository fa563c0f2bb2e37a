/*
 * Holds a page of stations with a total. Besides being read, the page can be filled in place with
 * three fixed demo stations by fillSimulationData, which rewrites both list and total.
 */
package com.obsatro.pinnengenterprise.bean.station.kpi;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/** A page of the user's stations. */
public class StationList extends BaseEntity {
    /**
     * The total is not derived from list, except after fillSimulationData sets it to the list's
     * size.
     */
    private int total;
    private List<Station> list;

    /** The demo account's simulated stations (the patrol map shows the same). */
    public void fillSimulationData(Object unused) {
        // A new list replaces any existing one rather than being appended to, so earlier rows are
        // dropped.
        list = new ArrayList<>();
        // The five-argument constructor does not set capacity, so each demo station reports 0.0.
        list.add(new Station("demo1", "Demo Sunny Hill", 31.23, 121.47, "healthy"));
        list.add(new Station("demo2", "Demo River Farm", 30.5, 120.1, "faulty"));
        list.add(new Station("demo3", "Demo East Roof", 22.54, 114.06, "disconnected"));
        // The size is taken after the three adds, so total becomes 3.
        total = list.size();
    }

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
        /**
         * The demo rows store lowercase words here, matching the three values named in getStatus's
         * comment.
         */
        private String status;

        public Station() {
        }

        Station(String stationCode, String stationName, double latitude, double longitude, String status) {
            this.stationCode = stationCode;
            this.stationName = stationName;
            this.latitude = latitude;
            this.longitude = longitude;
            this.status = status;
        }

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
