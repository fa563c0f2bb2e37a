package com.obsatro.pinnengenterprise.bean;

/** A plain answer: success and a text. */
public class ResultInfo extends BaseEntity {
    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    /**
     * The server's text as sent. What it means depends on success.
     */
    public String getData() {
        return data;
    }
}
