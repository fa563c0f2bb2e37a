/*
 * Implements IPatrolModel as one lazily created instance that forwards every request to a
 * NetRequest obtained at construction. Map-parameter calls get NetRequest.IP prepended to the path
 * and go through asynPostJson, while string-parameter calls pass the bare path to
 * asynPostJsonString.
 */
package com.obsatro.pinnengenterprise.model.maintain.patrol;

import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

public class PatrolModel implements IPatrolModel {


    NetRequest request;
    public static final String TAG = PatrolModel.class.getSimpleName();

    /**
     * Private so the holder below creates the only instance, and getInstance is the way in.
     */
    private PatrolModel(){
       request = NetRequest.getInstance();
    }
    public static PatrolModel getInstance(){
       return SingletonHolder.INSATANCE;
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so creation is lazy and
     * thread-safe without explicit locking.
     */
    private static class SingletonHolder{
        static final PatrolModel INSATANCE = new PatrolModel();
    }

    @Override
    public void requestInspectTaskList(Map<String, String> params, CommonCallback callback) {
        String url = NetRequest.IP + URL_INSPECT_TASK;
        request.asynPostJson(url, params, callback);
    }

    @Override
    public void requestTodoTasks(Map<String, String> params, Callback callback) {
        String url = NetRequest.IP + URL_PROCESS;
        request.asynPostJson(url, params, callback);
    }

    @Override
    public void requestInspectObjList(Map<String, String> params, CommonCallback callback) {
        String url = NetRequest.IP + URL_INSPECT_OBJ_LIST;
        request.asynPostJson(url, params, callback);
    }

    @Override
    public void requestCreateInspectTask(String param, CommonCallback callback) {
        // The path is passed without the NetRequest.IP prefix that the map-based calls in this
        // class add.
        request.asynPostJsonString(URL_CREATE_INSPECT_TASK, param, callback);
    }

    @Override
    public void requestCountRunningProcess(Map<String, String> params, CommonCallback callback) {
        String url = NetRequest.IP + URL_WORKFLOW_COUNT;
        request.asynPostJson(url, params, callback);
    }

    @Override
    public void requestSearchStationInfo(String params, CommonCallback callback) {
        // URL_SEARCH equals URL_INSPECT_OBJ_LIST, so search and the object list reach the same
        // path, one with a string body and one with a map.
        request.asynPostJsonString(URL_SEARCH, params, callback);
    }

    @Override
    public void cancelTask(String tag) {
        // The tag goes to cancelTagRequest unchanged.
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        request.cancelAllRequset();
    }
}
