package com.obsatro.pinnengenterprise.view.maintaince.patrol;

/** The patrol run log screen: the station tree (JSONArray), a saved log (bean) or "更新成功". */
public interface IPatrolRunLogDetailsView {
    void requestData();

    /**
     * data is one of the three kinds above, so its type must be checked.
     */
    void getData(Object data);

    void getDataFailed(String msg);
}
