/*
 * Holds the user's own details one level down, inside userInfo, with phone, name, login name and
 * mail as strings.
 */
package com.obsatro.pinnengenterprise.bean.user.info;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The user's own info: {userInfo: {tel, userName, loginName, mail}}. */
public class UserInfo extends BaseEntity {
    /**
     * Null if never set, so check getUserInfo before reading any detail.
     */
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * This class is static, so it can be created without an outer UserInfo.
     */
    public static class UserInfoBean extends BaseEntity {
        private String tel;
        private String userName;
        private String loginName;
        private String mail;

        public String getTel() {
            return tel;
        }

        public String getUserName() {
            return userName;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getMail() {
            return mail;
        }
    }
}
