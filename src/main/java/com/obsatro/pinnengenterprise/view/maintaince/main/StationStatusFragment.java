/*
 * Lists the user's stations with their status and capacity behind a swipe-to-refresh, and in
 * compare mode lets stations be ticked and shown together in a dialog. Loading goes through
 * StationListPresenter, and only the name filter is sent. The status filter is applied here when
 * the list arrives in getStationListData, by mapping each station's status word to a code. Ticked
 * station codes survive reloads and filter changes, but compareStations only walks the shown list,
 * so a ticked station that is filtered out is left out of the comparison.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationList;
import com.obsatro.pinnengenterprise.presenter.homepage.StationListPresenter;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.homepage.station.IStationListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's stations with their status, filtered by status and name; in compare mode stations
 * are ticked and compared side by side.
 */
public class StationStatusFragment extends Fragment implements IStationListView {
    /**
     * STATUS_CODES and STATUSES run in parallel: index i pairs a status word with a code, so
     * "faulty" at index 1 maps to "2".
     */
    private static final String[] STATUS_CODES = {"3", "2", "1"};
    private static final String[] STATUSES = {"healthy", "faulty", "disconnected"};
    private StationListPresenter presenter;
    private OnHideHeadViewListener hideHeadViewListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private final List<StationList.Station> stations = new ArrayList<>();
    private final Set<String> checked = new HashSet<>();
    private final StationAdapter adapter = new StationAdapter();
    /**
     * "-1" means no status filter. name is sent as "stationName", and "" when no name is set.
     */
    private String status = "-1";
    private String name = "";
    /**
     * Whether rows show their compare checkbox.
     */
    private boolean showPk;
    private int lastFirstVisible;

    public static StationStatusFragment newInstance() {
        return new StationStatusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new StationListPresenter();
        presenter.onViewAttached(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_station_status, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.station_status_swipe);
        // A pull reloads with the current filter; the indicator is stopped in getStationListData.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                freshData();
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.station_status_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // scrolling down hides the back button and the head view, scrolling up shows the button
                if (hideHeadViewListener != null && firstVisibleItem != lastFirstVisible) {
                    hideHeadViewListener.hideBackButton(firstVisibleItem < lastFirstVisible);
                    if (firstVisibleItem > lastFirstVisible) {
                        hideHeadViewListener.hideHeadView();
                    }
                }
                // Updated on every scroll callback, with or without a listener, so the next change
                // is measured from the current row.
                lastFirstVisible = firstVisibleItem;
            }
        });
        // The list loads each time the view is created.
        freshData();
        return root;
    }

    @Override
    public void onDestroy() {
        presenter.onViewDetached();
        super.onDestroy();
    }

    public void setHideHeadViewListener(OnHideHeadViewListener listener) {
        hideHeadViewListener = listener;
    }

    /** Loads the stations again with the current filter. */
    public void freshData() {
        // Before onCreate there is no presenter, so nothing is sent. filterData still stores its
        // values, and later loads use them.
        if (presenter == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("stationName", name);
        // Only the name goes to the server; status is applied when the answer arrives.
        presenter.requestStationList(params);
    }

    /** status: -1 all, 3 healthy, 2 faulty, 1 disconnected; name: part of the station name. */
    public void filterData(String status, String name) {
        this.status = status;
        // A null name becomes "" so the request always carries a string.
        this.name = name == null ? "" : name;
        freshData();
    }

    public void setShowPk(boolean showPk) {
        this.showPk = showPk;
        // Rows are rebound so their checkboxes appear or hide; the ticks themselves are kept.
        adapter.notifyDataSetChanged();
    }

    public void cancleCompare() {
        // All ticks are dropped, including those of stations currently filtered out.
        checked.clear();
        adapter.notifyDataSetChanged();
    }

    /** Shows the ticked stations side by side; two at least. */
    public void compareStations() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (StationList.Station s : stations) {
            if (checked.contains(s.getStationCode())) {
                // count++ == 0 leaves out the separator only before the first block. Example:
                // ticking A and B gives "A\ncap\nstatus\n\nB\ncap\nstatus". count ends as the
                // number of ticked stations that are shown.
                sb.append(count++ == 0 ? "" : "\n\n").append(s.getStationName()).append("\n")
                        .append(Utils.handlePowerUnit(s.getCapacity())).append("\n").append(statusText(s));
            }
        }
        // With fewer than two ticked stations shown, only a toast appears and no dialog opens.
        if (count < 2) {
            ToastUtil.showMessage(getString(R.string.choose_two_stations));
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.compare).setMessage(sb.toString())
                .setPositiveButton(R.string.determine, null).show();
    }

    public void dismissReflashLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void getStationListData(StationList data) {
        // The refresh indicator stops before the data is checked, so it stops on failure too.
        dismissReflashLoading();
        // On a missing answer the old list stays on screen.
        if (data == null || data.getList() == null) {
            ToastUtil.showMessage(getString(R.string.request_failed));
            return;
        }
        stations.clear();
        for (StationList.Station s : data.getList()) {
            // Example: with status "2", a station whose status is "faulty" maps to "2" and is
            // kept. An unknown status word maps to "" and is kept only when status is "-1".
            if ("-1".equals(status) || statusOf(s).equals(status)) {
                stations.add(s);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getStationMapListData(BaseEntity data) {
    }

    @Override
    public void jumpToMap() {
    }

    @Override
    public void back() {
    }

    /**
     * Linear lookup in STATUSES. A status not in the array, or null, returns "" because
     * equals(null) is false.
     */
    private static String statusOf(StationList.Station s) {
        for (int i = 0; i < STATUSES.length; i++) {
            if (STATUSES[i].equals(s.getStatus())) {
                return STATUS_CODES[i];
            }
        }
        return "";
    }

    private String statusText(StationList.Station s) {
        // Any code other than "3" or "2", including "" for an unknown status, shows the
        // disconnected text.
        switch (statusOf(s)) {
            case "3":
                return getString(R.string.health);
            case "2":
                return getString(R.string.breakdown);
            default:
                return getString(R.string.disconnect);
        }
    }

    private class StationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stations.size();
        }

        @Override
        public Object getItem(int position) {
            return stations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; every field is set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_status, parent, false);
            }
            final StationList.Station s = stations.get(position);
            ((TextView) convertView.findViewById(R.id.tv_station_name)).setText(s.getStationName());
            ((TextView) convertView.findViewById(R.id.tv_station_status)).setText(statusText(s));
            ((TextView) convertView.findViewById(R.id.tv_station_capacity)).setText(Utils.handlePowerUnit(s.getCapacity()));
            CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_compare);
            // The listener is removed before setChecked, because a recycled row still holds the
            // listener bound to its previous station, and firing it would change that station's
            // tick.
            box.setOnCheckedChangeListener(null);
            // The tick is restored from the set by station code, not from the row, so it follows
            // the station through recycling and reloads.
            box.setChecked(checked.contains(s.getStationCode()));
            box.setVisibility(showPk ? View.VISIBLE : View.GONE);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keyed by station code; ticking a code that is already in the set changes
                    // nothing.
                    if (isChecked) {
                        checked.add(s.getStationCode());
                    } else {
                        checked.remove(s.getStationCode());
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Implemented by the host; PatrolFragment reuses this interface for its own scroll signals.
     */
    public interface OnHideHeadViewListener {
        void hideHeadView();

        void hideBackButton(boolean isReset);
    }
}
