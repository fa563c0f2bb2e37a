package com.obsatro.pinnengenterprise.bean.group;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/**
 * One of the user's groups: its capacity (stationNum, and share lent by other groups), the
 * stations using it, the join requests waiting (unRead) and the user's role (userType, 1 owner).
 */
public class GroupItem extends BaseEntity {
    private String groupNo;
    private String groupName;
    private boolean vip;
    /**
     * The group's own capacity. share is the capacity lent by other groups.
     */
    private int stationNum;
    private int share;
    /**
     * Stations using own capacity. shareUsed counts those using lent capacity.
     */
    private int stationNumUsed;
    private int shareUsed;
    /**
     * Join requests still waiting for approval.
     */
    private int unRead;
    /**
     * 1 means the user owns the group.
     */
    private int userType;

    public String getGroupNo() {
        return groupNo;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isVip() {
        return vip;
    }

    public int getStationNum() {
        return stationNum;
    }

    public int getShare() {
        return share;
    }

    public int getStationNumUsed() {
        return stationNumUsed;
    }

    public int getShareUsed() {
        return shareUsed;
    }

    public int getUnRead() {
        return unRead;
    }

    public int getUserType() {
        return userType;
    }
}
