/*
 * Holds the logged-in user's ids, user type and role flags, all read through getters only.
 */
package com.obsatro.pinnengenterprise.bean.user.login;

/** The user of a successful login. */
public class LoginBean {
    /**
     * Both ids are longs, so each is 0 when absent.
     */
    private long userid;
    private long domainid;
    private boolean masterIsOr;
    private boolean custServiceOr;
    private String userType;
    /**
     * Unlike the other flags, this is a boxed Boolean, so it can be null; unboxing that null in a
     * condition throws NullPointerException.
     */
    private Boolean enterpriseIsOr;
    private boolean onlyCreateStation;

    public long getUserid() {
        return userid;
    }

    public long getDomainid() {
        return domainid;
    }

    public boolean isMasterIsOr() {
        return masterIsOr;
    }

    public boolean isCustServiceOr() {
        return custServiceOr;
    }

    public String getUserType() {
        return userType;
    }

    public Boolean getEnterpriseIsOr() {
        return enterpriseIsOr;
    }

    public boolean isOnlyCreateStation() {
        return onlyCreateStation;
    }
}
