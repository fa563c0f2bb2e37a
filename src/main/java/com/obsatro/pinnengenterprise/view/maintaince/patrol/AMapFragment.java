/*
 * Shows a map whose markers come from PatrolMapPresenter. onCreateView routes marker taps to the
 * presenter, attaches this view, shows a loading dialog and asks for the map data. The presenter
 * then calls getData with the stations and the show…InfoWindow methods after a tap, and each of
 * those replaces the text below the map. Station markers carry a BaseMarkerCluster that holds one
 * StationInfo, while worker markers must carry a WorkerBean. MapView lifecycle calls are forwarded
 * from the fragment's own, and a static weak reference lets dismissLoading reach the instance on
 * screen.
 */
package com.obsatro.pinnengenterprise.view.maintaince.patrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.defect.MapTodoInfo;
import com.obsatro.pinnengenterprise.bean.defect.WorkerBean;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolMapInfo;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolStationBean;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolStationInfo;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationInfo;
import com.obsatro.pinnengenterprise.presenter.maintaince.patrol.PatrolMapPresenter;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.homepage.station.BaseMarkerCluster;

import java.lang.ref.WeakReference;
import java.util.List;

/** The patrol map: the user's stations and the workers; a tapped marker shows its facts below the map. */
public class AMapFragment extends Fragment implements IPatrolMapView {
    /**
     * The reference is weak, so this static field cannot keep a destroyed fragment alive. It is
     * replaced on each onCreateView, so it points to the most recently created view.
     */
    private static WeakReference<AMapFragment> shown = new WeakReference<>(null);
    private final PatrolMapPresenter presenter = new PatrolMapPresenter();
    private MapView mapView;
    private AMap aMap;
    private TextView info;
    private LoadingDialog loadingDialog;

    /** Closes the loading dialog of the map on screen. */
    public static void dismissLoading() {
        AMapFragment f = shown.get();
        // Does nothing before any view has been created or after the fragment has been collected.
        if (f != null && f.loadingDialog != null) {
            f.loadingDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_amap, container, false);
        mapView = (MapView) root.findViewById(R.id.map_view);
        info = (TextView) root.findViewById(R.id.map_info);
        // The MapView must receive onCreate with the saved state before it is used. onResume,
        // onPause and onDestroyView forward the matching calls below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The presenter's return value goes straight back to AMap, so the presenter
                // decides whether the tap is consumed.
                return presenter.markerClick(marker);
            }
        });
        // The view is attached before the request, so answers arriving later have a view to call.
        presenter.onViewAttached(this);
        shown = new WeakReference<>(this);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        presenter.requestMapInfo(aMap, getActivity());
        // A non-null station list right after the request means the presenter filled it at once.
        // The markers are added here, and the dialog closes without waiting for getData.
        if (presenter.mPatrolStationBeans != null) {
            // demo: the simulated stations, nothing to ask about them
            for (MarkerOptions options : presenter.mMarkerOptions) {
                aMap.addMarker(options);
            }
            moveTo(presenter.mPatrolStationBeans);
            loadingDialog.dismiss();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the map is destroyed, which reverses the order used in
        // onCreateView.
        presenter.onViewDetached();
        mapView.onDestroy();
        super.onDestroyView();
    }

    /** The stations of the answer, each a marker with its station (the workers are already on the map). */
    @Override
    public void getData(BaseEntity data) {
        // Loading closes on any answer, even one that is not a PatrolMapInfo and is then ignored.
        dismissLoading();
        if (!(data instanceof PatrolMapInfo)) {
            return;
        }
        List<PatrolStationBean> stations = ((PatrolMapInfo) data).getStationList();
        for (PatrolStationBean station : stations) {
            // Health state 3 shows the normal icon, 2 the warning icon, and any other value the
            // ineffective one.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker_text, null);
            ((ImageView) view.findViewById(R.id.iv_marker)).setBackgroundResource(
                    station.getStationHealthState() == 3 ? R.drawable.marker_station_normal
                            : station.getStationHealthState() == 2 ? R.drawable.marker_station_warning
                            : R.drawable.marker_station_ineffective);
            ((TextView) view.findViewById(R.id.tv_marker_name)).setText(station.getStationName());
            // The inflated view is rendered to a bitmap for the icon. An anchor of 0.5, 0.5
            // centres that bitmap on the station's coordinates.
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(station.getLatitude(), station.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(BaseMarkerCluster.getViewBitmap(view))));
            // A tap reaches this one-station cluster through marker.getObject(); it holds only the
            // station id.
            BaseMarkerCluster cluster = new BaseMarkerCluster();
            cluster.add(new StationInfo(station.getsId()));
            marker.setObject(cluster);
        }
        moveTo(stations);
    }

    private void moveTo(List<PatrolStationBean> stations) {
        // Centres on the first station at zoom 8. An empty list leaves the camera where it was.
        if (!stations.isEmpty()) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(stations.get(0).getLatitude(), stations.get(0).getLongitude()), 8));
        }
    }

    @Override
    public void showStationInfoWindow(PatrolStationInfo station, Marker marker) {
        // A null station leaves the previous text on screen.
        if (station == null) {
            return;
        }
        info.setText(getString(R.string.patrol_station_info, station.getStationName(), station.getStationAddr(),
                Utils.handlePowerUnit(station.getCapacity()), station.getTodoCount()));
        info.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWorkerInfoWindow(List<MapTodoInfo.TodoBean> todoList, Marker marker) {
        // The worker's name heads the text. Each to-do then follows on its own line as the process
        // name, two spaces and the station name, so two to-dos give three lines. A null or empty
        // list gives the name plus one line saying there is nothing to do.
        StringBuilder text = new StringBuilder(((WorkerBean) marker.getObject()).getUserName());
        if (todoList == null || todoList.isEmpty()) {
            text.append('\n').append(getString(R.string.patrol_no_todo));
        } else {
            for (MapTodoInfo.TodoBean todo : todoList) {
                text.append('\n').append(todo.getProcName()).append("  ").append(todo.getStationName());
            }
        }
        info.setText(text);
        info.setVisibility(View.VISIBLE);
    }
}
