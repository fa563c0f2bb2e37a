/*
 * Holds one station's current state and figures for a list screen, plus a local check mark that
 * the list toggles through its own setter.
 */
package com.obsatro.pinnengenterprise.bean.station;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/**
 * A station with its state now: status "1" offline, "2" faulty, "3" healthy; stationPic is a file
 * id. pkChecked is the list's check mark, not the server's.
 */
public class StationStateInfo extends BaseEntity {
    private String stationCode;
    private String stationName;
    private String stationPic;
    /**
     * The status is a String, so compare it as the text "1", "2" or "3"; an int comparison or a
     * null value matches none of them.
     */
    private String stationStatus;
    private double capacity;
    private double curGeneration;
    private double perMWPower;
    private double realTimePower;
    private double equHours;
    private int devAlarm;
    private int intelligentAlarm;
    /**
     * The field is transient, so Java serialization skips it and it starts as false.
     */
    private transient boolean pkChecked;

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationPic() {
        return stationPic;
    }

    public String getStationStatus() {
        return stationStatus;
    }

    public double getCapacity() {
        return capacity;
    }

    public double getCurGeneration() {
        return curGeneration;
    }

    public double getPerMWPower() {
        return perMWPower;
    }

    public double getRealTimePower() {
        return realTimePower;
    }

    public double getEquHours() {
        return equHours;
    }

    public int getDevAlarm() {
        return devAlarm;
    }

    public int getIntelligentAlarm() {
        return intelligentAlarm;
    }

    public boolean isPkChecked() {
        return pkChecked;
    }

    /**
     * The setter name keeps the Is prefix while the getter is isPkChecked; both read and write
     * this same field.
     */
    public void setIsPkChecked(boolean pkChecked) {
        this.pkChecked = pkChecked;
    }
}
