/*
 * Fetches the current user's company information and saves changes to it through NetRequest,
 * choosing between two lookup endpoints by an application-wide flag.
 */
package com.obsatro.pinnengenterprise.model.personal;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class PimformationModel implements IPimformationModel {
  private NetRequest  request;
    public PimformationModel(){
        request=NetRequest.getInstance();
    }

    /**
     * 获取信息
     */
    @Override
    public void getCompanyImformation(Callback mListener) {
        HashMap<String, String> maps = new HashMap<>();
        // The user id is read from LocalData at call time, and concatenating it with "" turns it
        // into the string the map needs.
        maps.put("userId", LocalData.getInstance().getUserId() + "");
        // With isiCleanPower true the request goes to NetRequest.IP +
        // "/enterpriseInfo/getEnterpriseInfo", otherwise to NetRequest.IP +
        // "/owersRegister/queryEnterpiseInfo"; both send the same one-entry map.
        if (MyApplication.isiCleanPower) {
            request.asynPostJson(NetRequest.IP+URL_ICLEAN_IMFORMATION, maps, mListener);
        } else {
            request.asynPostJson(NetRequest.IP+URL_IMFORMATION, maps, mListener);
        }
    }


    /**
     * Not declared in IPimformationModel, so callers need this concrete type to use it.
     */
    public void updateImformation(Map<String ,String> pars,Callback mCallback) {
        // The caller's map is sent as given, with no userId added here.
        request.asynPostJson(NetRequest.IP+URL_UPDATEMSG,pars,mCallback);
    }

    @Override
    public void cancelTask(String s) {
        request.cancelTagRequest(s);
    }

    @Override
    public void cancelAllTask() {
        request.cancelAllRequset();
    }
}
