/*
 * Holds the user's rights as a list of AuthBean entries, each of which gives an id.
 */
package com.obsatro.pinnengenterprise.bean.user.login;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The rights of the user. */
public class AuthInfo extends BaseEntity {
    /**
     * The list is null if never set.
     */
    private List<AuthBean> authInfoList;

    public List<AuthBean> getAuthInfoList() {
        return authInfoList;
    }
}
