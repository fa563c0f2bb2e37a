/*
 * Posts seven requests as JSON objects to paths under NetRequest.IP: an SMS code and registration,
 * the promotion text and pictures, adding a station, the Esn check and binding a station to a
 * group. Each method passes its map unchanged to NetRequest.asynPostJson, which tags the call with
 * its full address and runs the callback on the main thread. Nothing here enforces an order
 * between the calls; any sequence, such as asking for a code before registering, is up to the
 * caller.
 */
package com.obsatro.pinnengenterprise.model.login;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** Registration by phone, and the about screen's text and pictures. */
public class InstallerRegisterModel {
    public static final String URL_SMS_CODE = "/user/sendRegisterCode";
    public static final String URL_REGISTER = "/user/registerUser";
    public static final String URL_PROMOTION_WORD = "/user/getPromotionWord";
    public static final String URL_PIC_INFO = "/user/getPicInfo";
    /**
     * These station paths sit under /station rather than /user, but they use the same server
     * address and the same JSON post.
     */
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
}
