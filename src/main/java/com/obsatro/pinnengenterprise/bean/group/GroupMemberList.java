/*
 * A group's members as a list of Member rows. userId is text here, and the list is null when the
 * answer has none.
 */
package com.obsatro.pinnengenterprise.bean.group;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A group's members: {list: [{userId, userName, tel, userType}]}, userType 1 owner, 2 admin, 3 member. */
public class GroupMemberList extends BaseEntity {
    private List<Member> list;

    public List<Member> getList() {
        return list;
    }

    /**
     * One member row. userType is a plain int with no check, so values other than 1, 2 or 3 pass
     * through unchanged.
     */
    public static class Member extends BaseEntity {
        private String userId;
        private String userName;
        private String tel;
        private int userType;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getTel() {
            return tel;
        }

        public int getUserType() {
            return userType;
        }
    }
}
