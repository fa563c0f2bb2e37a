/*
 * Read-only holder with getters and no setters; data stays null and success false unless filled
 * from outside these methods.
 */
package com.obsatro.pinnengenterprise.bean;

/** Answer of the domain request: the domain's currency. */
public class DomainBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String currency;

        public String getCurrency() {
            return currency;
        }
    }
}
