/*
 * Mutable bean of thirteen string fields, each with a plain getter and setter and no checks, so
 * any field may hold null or empty text. Because it extends BaseEntity it is Serializable, so the
 * whole filter can be put into an intent or broadcast as one object. Readers must handle the "0"
 * and null markers themselves, since nothing here turns them into defaults.
 */
package com.obsatro.pinnengenterprise.bean;

/**
 * An alarm filter: the form of DevAlarmFillterActivity, broadcast to the alarm lists and stored by
 * FillterMsgDao. Spinner choices are item ids ("0" = all); unset times are "0" or null.
 */
public class FillterMsg extends BaseEntity {
    private String userId;
    private String fillterName;
    private String stationName;
    /**
     * A single string, though it names several codes: the whole set of chosen stations is kept as
     * one text.
     */
    private String stationCodes;
    private String alarmName;
    /**
     * The status, level and type choices are kept as text ids, so the "0" that means all is
     * compared as a string, not a number.
     */
    private String alarmStatus;
    private String alarmLevel;
    private String alarmType;
    private String devName;
    private String devType;
    /**
     * Start and end times are text, so a reader must treat both "0" and null as unset; nothing
     * here checks their format or that start comes before end.
     */
    private String startTime;
    private String endTime;
    private String type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFillterName() {
        return fillterName;
    }

    public void setFillterName(String fillterName) {
        this.fillterName = fillterName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationCodes() {
        return stationCodes;
    }

    public void setStationCodes(String stationCodes) {
        this.stationCodes = stationCodes;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
