package com.obsatro.pinnengenterprise.presenter.groupmanagment;

/** A screen that asks to join a group. */
public interface IApplyGroupView {
    /** The server's answer: "" when accepted, else its failCode. */
    void applySuccess(String code);

    /** No answer came. */
    void applyFail(String msg);
}
