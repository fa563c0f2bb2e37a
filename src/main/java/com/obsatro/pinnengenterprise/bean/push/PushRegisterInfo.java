package com.obsatro.pinnengenterprise.bean.push;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The broker account and topic the push registration hands out. */
public class PushRegisterInfo extends BaseEntity {
    /**
     * userName and password are one account; they and topic come from the same registration.
     */
    private String userName;
    private String password;
    private String topic;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getTopic() {
        return topic;
    }
}
