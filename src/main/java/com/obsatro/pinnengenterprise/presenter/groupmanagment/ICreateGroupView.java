package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import com.tencent.mm.opensdk.modelpay.PayReq;

/** A screen that creates a group, uploads its picture or buys its capacity. */
public interface ICreateGroupView {
    void createGroupSuccess(String groupNo);

    /**
     * errorCode is "" when no answer came, else the server's failCode.
     */
    void createGroupFail(String errorCode);

    void createOrderSuccess(PayReq payReq, String orderNo);

    void createOrderFail(String errorCode);

    void queryOrderSuccess(String orderNo, String tradeState);

    void queryOrderFail(String errorCode);

    /** The uploaded picture's file id; null when the upload failed. */
    void uploadResult(String fileId);
}
