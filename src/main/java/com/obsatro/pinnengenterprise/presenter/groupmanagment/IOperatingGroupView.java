package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A screen of a group's stations: every answer as a bean, null when none came. */
public interface IOperatingGroupView {
    void getData(BaseEntity entity);

    /**
     * Only used when adding or removing stations got no answer.
     */
    void getDataFail(String msg);
}
