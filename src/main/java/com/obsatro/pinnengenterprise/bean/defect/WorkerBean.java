/*
 * Read-only holder of a worker's id, name, avatar and last point. userid is a long, and latitude
 * and longitude read 0.0 when missing, which is indistinguishable from a real point.
 */
package com.obsatro.pinnengenterprise.bean.defect;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A worker on the patrol map, where he last was. */
public class WorkerBean extends BaseEntity {
    private long userid;
    private String userName;
    private String userAvatar;
    private double latitude;
    private double longitude;

    public long getUserid() {
        return userid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
