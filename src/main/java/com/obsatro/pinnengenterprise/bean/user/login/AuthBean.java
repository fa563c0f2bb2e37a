package com.obsatro.pinnengenterprise.bean.user.login;

/** One right of the user. */
public class AuthBean {
    /**
     * Only the right's id is kept; compare rights by it.
     */
    private String id;

    public String getId() {
        return id;
    }
}
