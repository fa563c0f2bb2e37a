package com.obsatro.pinnengenterprise.presenter.login;

/** What the login screen asks of its presenter. */
public interface ILoginPresenter {
    void doLogin(String loginName, String password);

    void getLogoAndTitle(String modifytime);

    void cancelLg();
}
