package com.obsatro.pinnengenterprise.bean.common;

/** A service the user subscribes to. */
public class UserSrcBean {
    /**
     * The subscribed service's id, as text.
     */
    private String srcid;

    public String getSrcid() {
        return srcid;
    }
}
