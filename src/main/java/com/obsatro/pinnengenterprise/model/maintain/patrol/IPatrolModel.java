/*
 * Declares the patrol and inspection requests: task lists, to-do workflow tasks, inspection
 * objects, task creation, running-process counts and station search. Map-based methods carry
 * key/value parameters, while creation and search each take one pre-built string.
 */
package com.obsatro.pinnengenterprise.model.maintain.patrol;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * requestTodoTasks takes a plain okhttp Callback, while the other five methods take
 * CommonCallback.
 */
public interface IPatrolModel extends BaseModel {

    /**
     * Holds the same path as URL_INSPECT_OBJ_LIST; search posts it with a string body, the object
     * list with a map.
     */
    String URL_SEARCH = "/inspect/listInspectObject";
    String URL_PROCESS = "/workflow/listTodoProcess";
    String URL_INSPECT_TASK = "/inspect/listInspectTask";
    String URL_INSPECT_OBJ_LIST = "/inspect/listInspectObject";
    String URL_CREATE_INSPECT_TASK = "/inspect/createInspectTask";
    String URL_WORKFLOW_COUNT = "/workflow/countRunningProcess";

    /***
     * 获取巡检任务列表数据
     */
    void requestInspectTaskList(Map<String, String> params, CommonCallback callback );

    /***
     * 获取待办任务列表
     */
    void requestTodoTasks(Map<String, String> params, Callback callback);

    /***
     * 获取场站列表数据
     */
    void requestInspectObjList(Map<String, String> params, CommonCallback callback);

    /***
     * 创建巡检任务
     */
    void requestCreateInspectTask(String param, CommonCallback callback);

    /***
     * 统计所有状态流程任务数
     */
    void requestCountRunningProcess(Map<String, String> params, CommonCallback callback);

    /***
     * 场站搜索
     */
    void requestSearchStationInfo(String param, CommonCallback callback);

}
