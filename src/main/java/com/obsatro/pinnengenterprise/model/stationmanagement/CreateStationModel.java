/*
 * Posts a ready JSON string to the station management list. asynPostJsonString adds NetRequest.IP
 * itself, so only the path is passed, and the string is sent as it is.
 */
package com.obsatro.pinnengenterprise.model.stationmanagement;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

/** The user's stations for station management. */
public class CreateStationModel {
    public static final String URL_STATION_LIST = "/station/manageList";
    private NetRequest request = NetRequest.getInstance();

    public void requestStationList(String json, Callback callback) {
        request.asynPostJsonString(URL_STATION_LIST, json, callback);
    }
}
