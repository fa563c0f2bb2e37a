/*
 * Base of a paged alarm list whose subclasses send the actual requests and feed every answer back
 * into getData. request builds the page, page size and optional filter parameters. getData
 * replaces or appends rows; for an operation result it instead reports the count, clears the ticks
 * and reloads from page 1. Scrolling to the last loaded row fetches the next page while fewer than
 * total are loaded, and the loading and restart flags keep a new list request from going out while
 * one is loading. In choose mode, taps tick alarm ids, and confirm, clear and eliminate send them
 * together as one comma-separated list.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.FillterMsg;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmChanged;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmList;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A paged alarm list of the user's stations, newest first, optionally filtered (FillterMsg). In
 * choose mode alarms are ticked and then confirmed, cleared or eliminated.
 */
public abstract class AlarmListFragment extends Fragment {
    /**
     * Rows per page; with total 25, pages 1, 2 and 3 bring 10, 10 and 5 rows, and paging stops at
     * 25.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Indexed by level - 1, so levels run from 1 to 4.
     */
    static final int[] LEVELS = {R.string.serious, R.string.important, R.string.subordinate, R.string.suggestive};
    /**
     * Indexed by status - 1, so statuses run from 1 to 6.
     */
    static final int[] STATUSES = {R.string.activation, R.string.pvmodule_alarm_sured, R.string.in_hand,
            R.string.handled, R.string.cleared, R.string.restored};
    private SwipeRefreshLayout swipeRefreshLayout;
    private final List<AlarmList.Alarm> alarms = new ArrayList<>();
    /**
     * Ids of ticked alarms, kept in tick order and without repeats; this order is the order sent
     * in ids.
     */
    private final Set<String> chosen = new LinkedHashSet<>();
    private final AlarmAdapter adapter = new AlarmAdapter();
    private FillterMsg fillter;
    /**
     * Pages are 1-based, and every reload resets this to 1.
     */
    private int page = 1;
    /**
     * The total count from the last list answer, which bounds paging.
     */
    private int total;
    /**
     * True from a sent list request until getData receives an answer other than an operation
     * result.
     */
    private boolean loading;
    /** A new load waits for the page on its way, whose answer is then dropped. */
    private boolean restart;
    private boolean choosing;
    /**
     * The first visible row at the last scroll event, used to tell the scroll direction.
     */
    private int lastFirstVisible;
    protected boolean hasChoose;

    /** The TYPE the filter screen hands back to this list. */
    protected abstract String fillterType();

    protected abstract void requestList(HashMap<String, String> params);

    protected abstract void requestOperate(String operation, HashMap<String, String> params);

    /** Slides the back button (true: back in). */
    protected abstract void hideBackButton(boolean isReset);

    protected abstract void hideHeadView();

    /** A tap on an alarm outside choose mode. */
    protected void onAlarmClick(AlarmList.Alarm alarm) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_alarm_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.alarm_swipe);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.alarm_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlarmList.Alarm alarm = alarms.get(position);
                if (!choosing) {
                    onAlarmClick(alarm);
                } else if (!chosen.remove(alarm.getAlarmId())) {
                    // This line is reached only when remove found nothing, so each tap toggles the
                    // tick.
                    chosen.add(alarm.getAlarmId());
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The code reacts only when the first visible row changes. Moving back toward the
                // top passes true to slide the back button in; moving down passes false and hides
                // the header.
                if (firstVisibleItem != lastFirstVisible) {
                    hideBackButton(firstVisibleItem < lastFirstVisible);
                    if (firstVisibleItem > lastFirstVisible) {
                        hideHeadView();
                    }
                    lastFirstVisible = firstVisibleItem;
                }
                // the last row in view loads the next page
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && alarms.size() < total) {
                    // No repeat fires while the page loads, since loading stays true until the
                    // answer arrives; totalItemCount > 0 keeps an empty list from paging.
                    page++;
                    request();
                }
            }
        });
        requestData();
        return root;
    }

    /** The first page again, with the filter kept. */
    public void requestData() {
        // page is reset even mid-load, so the request sent after the stale answer asks for page 1.
        page = 1;
        if (loading) {
            // The answer on its way will be dropped in getData, and page 1 requested instead.
            restart = true;
        } else {
            request();
        }
    }

    /** The first page of all alarms. */
    public void freshData() {
        // With the filter dropped, request sends only page and pageSize.
        fillter = null;
        requestData();
    }

    public void fillterListData(FillterMsg msg) {
        fillter = msg;
        requestData();
    }

    private void request() {
        // Before onCreateView there is no view to fill, so nothing is sent and loading stays
        // false; onCreateView then loads page 1 itself.
        if (swipeRefreshLayout == null) {
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("pageSize", "" + PAGE_SIZE);
        // The filter fields are sent only while a filter is set, with values passed as the filter
        // holds them.
        if (fillter != null) {
            params.put("stationIds", fillter.getStationCodes());
            params.put("alarmName", fillter.getAlarmName());
            params.put("devName", fillter.getDevName());
            params.put("alarmLevel", fillter.getAlarmLevel());
            params.put("alarmStatus", fillter.getAlarmStatus());
            params.put("alarmType", fillter.getAlarmType());
            params.put("devType", fillter.getDevType());
            params.put("startTime", fillter.getStartTime());
            params.put("endTime", fillter.getEndTime());
        }
        requestList(params);
    }

    public void getData(BaseEntity data) {
        // For an operation result, the count is reported and page 1 is reloaded with the ticks
        // cleared. loading is left as it is, so if a list load is in progress this reload becomes
        // a restart.
        if (data instanceof AlarmChanged) {
            ToastUtil.showMessage(getString(R.string.alarms_changed, ((AlarmChanged) data).getCount()));
            chosen.clear();
            requestData();
            return;
        }
        loading = false;
        // A reload was asked for while this page loaded, so this answer is stale and is dropped.
        if (restart) {
            restart = false;
            request();
            return;
        }
        dismissReflashLoading();
        if (data instanceof AlarmList) {
            AlarmList list = (AlarmList) data;
            // Page 1 replaces the rows, and later pages append to them.
            if (page == 1) {
                alarms.clear();
            }
            // A null list adds no rows, but the total is still taken.
            if (list.getList() != null) {
                alarms.addAll(list.getList());
            }
            total = list.getTotal();
            adapter.notifyDataSetChanged();
        } else if (isAdded()) {
            ToastUtil.showMessage(getString(R.string.request_failed));
        }
    }

    /** Whether this list is the chosen tab of an account that may operate alarms. */
    public void setHasChoose(boolean hasChoose) {
        this.hasChoose = hasChoose;
    }

    /** Enters (true) or leaves choose mode, nothing ticked. */
    public void initZPData(boolean choose) {
        choosing = choose;
        // Ticks never carry over from one choose session to the next.
        chosen.clear();
        adapter.notifyDataSetChanged();
    }

    public void resetViewInit() {
        initZPData(false);
    }

    public void warningConfirm() {
        operateChosen("confirm");
    }

    public void warningClear() {
        operateChosen("clear");
    }

    public void waringDisappear() {
        operateChosen("eliminate");
    }

    private void operateChosen(String operation) {
        // With nothing ticked, no request is sent.
        if (chosen.isEmpty()) {
            ToastUtil.showMessage(getString(R.string.please_choose_alarm));
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (String id : chosen) {
            // For example, ticking a then b gives "a,b".
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        operate(operation, ids.toString());
    }

    /** ids: comma-separated alarm ids */
    protected void operate(String operation, String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", ids);
        requestOperate(operation, params);
    }

    public void startFilter() {
        // TYPE tells the filter screen which list it serves.
        startActivity(new Intent(getActivity(), DevAlarmFillterActivity.class).putExtra("TYPE", fillterType()));
    }

    public void dismissReflashLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /** level name, status name, device · station and time of an alarm */
    String details(AlarmList.Alarm alarm) {
        // level and status are 1-based; for example, level 2 and status 3 pick R.string.important
        // and R.string.in_hand. Values outside 1–4 or 1–6 throw ArrayIndexOutOfBoundsException.
        return getString(LEVELS[alarm.getLevel() - 1]) + "  " + getString(STATUSES[alarm.getStatus() - 1]) + "\n"
                + alarm.getDevName() + " · " + alarm.getStationName() + "\n"
                + Utils.getFormatTimeYYMMDDHHMMSS(alarm.getRaiseTime());
    }

    private class AlarmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every call resets the texts and the checkbox's visibility and
            // state.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false);
            }
            AlarmList.Alarm alarm = alarms.get(position);
            ((TextView) convertView.findViewById(R.id.tv_alarm_name)).setText(alarm.getAlarmName());
            ((TextView) convertView.findViewById(R.id.tv_alarm_details)).setText(details(alarm));
            CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_alarm);
            // Checkboxes show only in choose mode, and they are ticked by id, so a tick follows
            // its alarm across page reloads.
            box.setVisibility(choosing ? View.VISIBLE : View.GONE);
            box.setChecked(chosen.contains(alarm.getAlarmId()));
            return convertView;
        }
    }
}
