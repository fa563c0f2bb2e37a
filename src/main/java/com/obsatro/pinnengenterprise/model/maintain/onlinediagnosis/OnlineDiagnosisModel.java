/*
 * Posts the params as JSON objects to four dispersion paths under NetRequest.IP: a statistics
 * request and a list request for strings, and the same pair for the DC bus. Each call is tagged
 * with its own full address, so cancelling one does not stop the others.
 */
package com.obsatro.pinnengenterprise.model.maintain.onlinediagnosis;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** String and DC bus dispersion of the user's inverters. */
public class OnlineDiagnosisModel {
    public static final String URL_STAT_DISPERSION = "/dispersion/statDispersion";
    public static final String URL_DISPERSION = "/dispersion/listDispersion";
    /**
     * The DC pair differs from the string pair only by its paths; the params map is sent the same
     * way.
     */
    public static final String URL_DC_STAT_DISPERSION = "/dispersion/statDCDispersion";
    public static final String URL_DC_DISPERSION = "/dispersion/listDCDispersion";
    private NetRequest request = NetRequest.getInstance();

    public void requestStatDispersion(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_STAT_DISPERSION, params, callback);
    }

    public void requestDispersion(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_DISPERSION, params, callback);
    }

    public void requestDCStatDispersion(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_DC_STAT_DISPERSION, params, callback);
    }

    public void requestDCDispersion(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_DC_DISPERSION, params, callback);
    }
}
