package com.obsatro.pinnengenterprise.view.login;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of the registration requests. */
public interface InstallerRegistratView {
    void getData(String json);

    void getDataFiled(String error);

    void getBeanData(BaseEntity entity);
}
