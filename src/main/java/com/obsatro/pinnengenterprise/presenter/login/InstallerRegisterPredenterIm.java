package com.obsatro.pinnengenterprise.presenter.login;

import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.login.InstallerRegistratView;

import java.util.Map;

/** Registration by phone and the requests around it. */
// completed by the [account] issue
public class InstallerRegisterPredenterIm extends BasePresenter<InstallerRegistratView, Object> {

    public void requestErificationCodePer(Map<String, String> params) {
    }

    public void requestYunRegisterPer(Map<String, String> params) {
    }
}
