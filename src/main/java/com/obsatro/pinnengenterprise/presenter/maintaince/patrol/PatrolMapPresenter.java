/*
 * Drives the patrol map by building station and worker markers for an AMap, fetching the data
 * behind them, and answering marker taps with server lookups whose results go to the attached
 * view. requestMapInfo builds station marker options from simulated data in demo mode. Otherwise
 * it posts to the server and draws worker markers from the reply. Worker markers carry their
 * WorkerBean as the marker object, and markerClick branches on that object's type. The marker
 * builders fill the public lists and bean fields.
 */
package com.obsatro.pinnengenterprise.presenter.maintaince.patrol;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.common.LogCallBack;
import com.obsatro.pinnengenterprise.bean.common.RetMsg;
import com.obsatro.pinnengenterprise.bean.defect.MapTodoInfo;
import com.obsatro.pinnengenterprise.bean.defect.WorkerBean;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolMapInfo;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolStationBean;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolStationInfo;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationInfo;
import com.obsatro.pinnengenterprise.model.maintain.patrol.PatrolModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.view.homepage.station.BaseMarkerCluster;
import com.obsatro.pinnengenterprise.view.maintaince.patrol.AMapFragment;
import com.obsatro.pinnengenterprise.view.maintaince.patrol.IPatrolMapView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PatrolMapPresenter extends BasePresenter<IPatrolMapView, PatrolModel> implements IPatrolMapPresenter {
    NetRequest netRequest = NetRequest.getInstance();
    Gson gson = new Gson();
    /**
     * Station marker options built by initStationMarkers. They are only collected here and never
     * added to the map, and nothing in this class clears the list, so repeated demo loads append
     * to it.
     */
    public List<MarkerOptions> mMarkerOptions = new ArrayList<>();
    /**
     * Options for each worker marker drawn. Unlike workers, this list is not reset per call, so it
     * grows across repeated loads.
     */
    public List<MarkerOptions> mMarkerOptionsOfWorker = new ArrayList<>();
    public List<PatrolStationBean> mPatrolStationBeans;
    /**
     * Workers that got a marker in the latest initUserMarkers call, meaning those with both
     * coordinates non-zero. It is replaced by a new list on every call.
     */
    public List<WorkerBean> workers;

    public PatrolMapPresenter() {
        setModel(PatrolModel.getInstance());
    }

    @Override
    public void requestMapInfo(AMap aMap, Context context) {
        // Demo mode uses locally generated data and makes no request. Only station marker options
        // are built, and view.getData is not called in this branch.
        if ("demo".equals(LocalData.getInstance().getUserMode())) {
            PatrolMapInfo patrolMapInfo = new PatrolMapInfo();
            patrolMapInfo.fillSimulationData(null);
            initStationMarkers(patrolMapInfo.getStationList(), aMap);

        } else {
            netRequest.asynPostJsonString("/oMMap/listUserDomainOmInfo",
                    "{}", new CommonCallback(PatrolMapInfo.class) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // On failure the user sees the network-error toast and the loading
                            // indicator is dismissed, but the view gets no callback.
                            ToastUtil.showMessage(MyApplication.getContext().getString(R.string.net_error));
                            AMapFragment.dismissLoading();
                        }

                        @Override
                        public void onResponse(BaseEntity response, int id) {
                            // onResponse receives a BaseEntity, and any reply that is not a
                            // PatrolMapInfo is ignored without notice.
                            if (response instanceof PatrolMapInfo) {
                                PatrolMapInfo mapInfo = (PatrolMapInfo) response;
                                // Worker markers are added to the map before the view null check,
                                // so they are drawn even if the view has detached.
                                initUserMarkers(mapInfo.getWorkerList(), aMap);
                                Log.d("PatrolMapInfo", mapInfo.getWorkerList().toString());
                                if (null != view)
                                    view.getData(response);
                            }

                        }
                    });
        }
    }

    /**
     * Handles a tap by the type of the marker's attached object: a station cluster starts one
     * station lookup per included marker, and a WorkerBean starts a to-do lookup for that user.
     * Any other object does nothing. The method returns true in every case, which marks the click
     * as handled for AMap.
     */
    public boolean markerClick(Marker marker) {

        //点击在地图上聚合点，获取groupMarker里的stationinfo信息，输入url请求电站信息
        if (marker.getObject() instanceof BaseMarkerCluster) {
            BaseMarkerCluster bmc = (BaseMarkerCluster) marker.getObject();
            // Each station in the cluster gets its own request, and each successful reply calls
            // showStationInfoWindow with the same tapped marker. A cluster of three stations
            // therefore leads to up to three calls, in whatever order the replies arrive.
            for (int i = 0; i < bmc.getMarkerNum(); i++) {
                // Assumes every included marker wraps a StationInfo; any other type throws
                // ClassCastException here.
                String id = ((StationInfo) bmc.includeMarkers.get(i).getStationInfo()).getsId();
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("sId", id);
                String text = gson.toJson(jsonMap);
                NetRequest.getInstance().asynPostJsonString("/oMMap/listoMMapStation", text, new LogCallBack() {

                    @Override
                    protected void onFailed(Exception e) {
                        Toast.makeText(MyApplication.getContext(), R.string.req_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(String response) {
                        try {
                            Type type = new TypeToken<RetMsg<PatrolStationInfo>>() {
                            }.getType();
                            // Gson returns null for an empty reply, and the later getData call
                            // then throws. That exception, like any parse error, is only logged.
                            RetMsg<PatrolStationInfo> result = gson.fromJson(response, type);
                            if (null != view) {
                                view.showStationInfoWindow(result.getData(), marker);
                            }
                        } catch (Exception e) {

                            Log.e("error", e.toString());
                        }
                    }
                });
            }

        } else if (marker.getObject() instanceof WorkerBean) {
            Map<String, String> params = new HashMap<>();
            // Asks for the first page of at most 100 to-do tasks for the tapped worker, so tasks
            // beyond 100 are not fetched.
            params.put("userId", String.valueOf(((WorkerBean) marker.getObject()).getUserid()));
            params.put("page", "1");
            params.put("pageSize", "100");

            NetRequest.getInstance().asynPostJson(NetRequest.IP + "/workflow/listTodoTask", params, new CommonCallback(MapTodoInfo.class) {
                @Override
                public void onResponse(BaseEntity response, int id) {
                    if (null != response && response instanceof MapTodoInfo) {
                        MapTodoInfo todoInfo = (MapTodoInfo) response;
                        if (null != view) {
                            view.showWorkerInfoWindow(todoInfo.getTodoList(), marker);
                        }
                    }
                }

            });
        }
        return true;
    }

    /**
     * 画电站的maker
     *
     * @param list
     * @param aMap
     */
    private void initStationMarkers(List<PatrolStationBean> list, AMap aMap) {

        // Builds one marker option per station without adding any to the map. When aMap is null
        // nothing is built and mPatrolStationBeans keeps its old value. A null list throws.
        if (aMap != null) {
            for (PatrolStationBean patrolStationBean : list) {
                View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.amap_marker_text, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_marker);
                TextView tv = (TextView) view.findViewById(R.id.tv_marker_name);
                LatLng position = new LatLng(patrolStationBean.getLatitude(), patrolStationBean.getLongitude());

                MarkerOptions markerOption = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(position)
                        .draggable(false);
                // The health state picks the icon background: 1 gives ineffective, 2 gives warning
                // and 3 gives normal. Any other value leaves the background unset.
                switch (patrolStationBean.getStationHealthState()) {
                    case 1:
                        iv.setBackgroundResource(R.drawable.marker_station_ineffective);
                        break;
                    case 2:
                        iv.setBackgroundResource(R.drawable.marker_station_warning);
                        break;
                    case 3:
                        iv.setBackgroundResource(R.drawable.marker_station_normal);
                        break;
                    default:
                        break;
                }
                tv.setText(patrolStationBean.getStationName());
                //将view转换成bitmap
                markerOption.icon(BitmapDescriptorFactory
                        .fromBitmap(BaseMarkerCluster.getViewBitmap(view)));
                markerOption.setInfoWindowOffset(0, 0);
                mMarkerOptions.add(markerOption);
            }

            mPatrolStationBeans = list;
        }
    }

    /**
     * 画人员地图上的maker
     *
     * @param list
     * @param aMap
     */
    private void initUserMarkers(List<WorkerBean> list, AMap aMap) {
        // workers is replaced before the null check, so a call with a null map still empties it.
        workers = new ArrayList<>();
        if (aMap != null) {
            for (WorkerBean bean : list) {
                // A worker whose latitude or longitude is exactly 0 is treated as unlocated and
                // gets no marker. For example, a worker at (0, 113.2) is skipped.
                if (bean.getLatitude() != 0 && bean.getLongitude() != 0) {
                    MarkerOptions markerOption = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(new LatLng(bean.getLatitude(), bean.getLongitude()))
                            .draggable(false);

                    View iconView = View.inflate(MyApplication.getContext(), R.layout.amap_marker_user, null);
                    SimpleDraweeView image = (SimpleDraweeView) iconView.findViewById(R.id.my_image_view);
                    if (bean.getUserAvatar() != null) {
                        // The changing t timestamp makes each URL distinct, so a URL-keyed image
                        // cache fetches the avatar again instead of reusing an earlier copy.
                        image.setImageURI(Uri.parse(NetRequest.IP + "/user/getImage?userId=" +
                                bean.getUserid() + "&t=" + System.currentTimeMillis()));
                    } else {
                        image.setImageURI(Uri.parse("res://com.obsatro.pinnengenterprise/" + R.drawable.patrol_station_default));
                    }
                    markerOption.icon(BitmapDescriptorFactory.fromView(iconView));
                    Marker marker = aMap.addMarker(markerOption);
                    // Attaching the bean lets markerClick recognize this marker as a worker and
                    // read its userid.
                    marker.setObject(bean);
                    mMarkerOptionsOfWorker.add(markerOption);
                    workers.add(bean);
                }
            }
        }
    }
}
