/*
 * A generic answer in which T is the type of data. Here failCode is an int, unlike
 * DataFailCodeResult's string.
 */
package com.obsatro.pinnengenterprise.bean.common;

/** An answer {success, failCode, data}. */
public class RetMsg<T> {
    private boolean success;
    private int failCode;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getFailCode() {
        return failCode;
    }

    public T getData() {
        return data;
    }
}
