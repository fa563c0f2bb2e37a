/*
 * Declares the company-information request and three endpoint paths: two lookup variants, plus a
 * save-or-update path that only the implementation's updateImformation uses.
 */
package com.obsatro.pinnengenterprise.model.personal;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

public interface IPimformationModel extends BaseModel{
    String URL_IMFORMATION = "/owersRegister/queryEnterpiseInfo";
    String URL_UPDATEMSG = "/owersRegister/saveOrUpdateEnpiseInf";
    String URL_ICLEAN_IMFORMATION = "/enterpriseInfo/getEnterpriseInfo";

    /**
     * 获取公司信息
     */
    void getCompanyImformation(Callback mCallback);

}
