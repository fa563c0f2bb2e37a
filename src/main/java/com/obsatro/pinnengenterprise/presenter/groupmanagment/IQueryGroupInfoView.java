package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.GroupItem;

import java.util.List;

/** A screen showing the user's groups, or one group's info or members. */
public interface IQueryGroupInfoView {
    void queryInfoSuccess(BaseEntity entity);

    void getGroupListSuccess(List<GroupItem> groupList);

    /**
     * msg is a ready-to-show text: either a request failure or the reason for a refusal.
     */
    void queryInfoFail(String msg);
}
