/*
 * Callbacks the login presenter uses to report login results, including a station-creation-only
 * success, and the logo-and-title outcome.
 */
package com.obsatro.pinnengenterprise.view.login;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** What the login presenter tells its screen. */
public interface ILoginView {
    void loginSuccess();

    void loginOnlyCreateStationSuccess();

    void loginFailed(String msg);

    void clear();

    void getLogoAndTitleSuccess(BaseEntity entity);

    void getLogoAndTitleFailed(String msg);
}
