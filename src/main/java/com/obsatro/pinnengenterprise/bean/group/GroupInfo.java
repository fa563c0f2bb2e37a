package com.obsatro.pinnengenterprise.bean.group;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/**
 * A group as the asking user sees it: userType 1 owner, 2 admin, 3 member, 0 not in it; joinWay 1
 * joins on right answers, 2 waits for the owner's approval.
 */
public class GroupInfo extends BaseEntity {
    private String groupName;
    private String groupPic;
    private String groupIntroduction;
    /**
     * 0 means the user is not in the group. 1 to 3 are the roles given in the class comment.
     */
    private int userType;
    /**
     * 1 joins at once on right answers. 2 waits for the owner's approval.
     */
    private int joinWay;

    public String getGroupName() {
        return groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public int getUserType() {
        return userType;
    }

    public int getJoinWay() {
        return joinWay;
    }
}
