package com.obsatro.pinnengenterprise.bean.common;

/** The bind answer: success, and data (the station counts as JSON text, or a fail code). */
public class BindStationToGroud {
    private boolean success;
    /**
     * Holds JSON text to parse again on success, or a fail code on failure.
     */
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
