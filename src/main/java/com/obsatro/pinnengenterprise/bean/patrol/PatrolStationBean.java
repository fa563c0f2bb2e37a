/*
 * Carries one patrol map station with its id, name, coordinates and a health state code; the
 * values are set by the constructor and afterwards only read through getters.
 */
package com.obsatro.pinnengenterprise.bean.patrol;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A station on the patrol map; stationHealthState 1 disconnected, 2 faulty, 3 healthy. */
public class PatrolStationBean extends BaseEntity {
    private String sId;
    private String stationName;
    private double latitude;
    private double longitude;
    /**
     * Only 1, 2 and 3 carry a meaning; a bean made with the no-arg constructor holds 0, which
     * matches none of them.
     */
    private int stationHealthState;

    public PatrolStationBean() {
    }

    /**
     * This constructor is package-private, so only code in this package can build a filled
     * station.
     */
    PatrolStationBean(String sId, String stationName, double latitude, double longitude, int stationHealthState) {
        this.sId = sId;
        this.stationName = stationName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stationHealthState = stationHealthState;
    }

    public String getsId() {
        return sId;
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

    public int getStationHealthState() {
        return stationHealthState;
    }
}
