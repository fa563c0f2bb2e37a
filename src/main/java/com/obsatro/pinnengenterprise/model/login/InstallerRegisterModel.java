package com.obsatro.pinnengenterprise.model.login;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** Registration by phone, and the about screen's text and pictures. */
public class InstallerRegisterModel implements BaseModel {
    public static final String URL_SMS_CODE = "/user/sendRegisterCode";
    public static final String URL_REGISTER = "/user/registerUser";
    public static final String URL_PROMOTION_WORD = "/user/getPromotionWord";
    public static final String URL_PIC_INFO = "/user/getPicInfo";
    public static final String URL_ADD_STATION = "/station/createStationYun";
    public static final String URL_CHECK_ESN = "/station/checkEsn";
    public static final String URL_BIND_STATION = "/station/bindStationToGroup";
    private NetRequest request = NetRequest.getInstance();

    public void requestErificationCodePer(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_SMS_CODE, params, callback);
    }

    public void requestYunRegisterPer(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_REGISTER, params, callback);
    }

    public void requesPromotionWord(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_PROMOTION_WORD, params, callback);
    }

    public void requesPicInfor(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_PIC_INFO, params, callback);
    }

    public void requestAddStationYun(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_ADD_STATION, params, callback);
    }

    public void requesCheckEsn(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_CHECK_ESN, params, callback);
    }

    public void bindStationToGroud(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_BIND_STATION, params, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        for (String path : new String[]{URL_SMS_CODE, URL_REGISTER, URL_PROMOTION_WORD, URL_PIC_INFO,
                URL_ADD_STATION, URL_CHECK_ESN, URL_BIND_STATION}) {
            request.cancelTagRequest(NetRequest.IP + path);
        }
    }
}
