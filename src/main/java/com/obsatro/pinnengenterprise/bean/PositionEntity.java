package com.obsatro.pinnengenterprise.bean;

import java.io.Serializable;

/** A place on the map picker: its city, address and point. */
public class PositionEntity implements Serializable {
    public String city;
    public String address;
    /**
     * Spelled latitue. Renaming it changes the serialized field.
     */
    public double latitue;
    public double longitude;
}
