/*
 * Shows a paged list of running logs fetched through RunningLogListModel, with pull-to-refresh,
 * loading more on scrolling to the end, a tap that opens a log in NewRunningLogActivity and a
 * delete button on each row. The filter stored by queryData goes with every request. requestData
 * restarts at page 1, and the scroll listener raises page and calls request. Each answer is
 * checked against the page it asked for, so a stale answer is dropped, page 1 replaces the rows
 * and later pages append. An answered delete reloads from page 1.
 */
package com.obsatro.pinnengenterprise.view.maintaince.runninglog;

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
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogListInfo;
import com.obsatro.pinnengenterprise.model.runnninglog.RunningLogListModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.TimePickerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/** The running logs of the user's stations, paged, filtered from the title bar's popup; a log can be deleted, or tapped to open it. */
public class RunningLogFragment extends Fragment {
    /**
     * Rows per request; with a total of 25 the list fills in three pages, 10, 20 and then 25 rows,
     * after which logs.size() equals total and scrolling asks for no more.
     */
    private static final int PAGE_SIZE = 10;
    private final RunningLogListModel model = new RunningLogListModel();
    /**
     * Rows the adapter shows, in the order they arrive; cleared only when an answer for page 1 is
     * applied.
     */
    private final List<RunningLogListInfo.RunningLog> logs = new ArrayList<>();
    private final LogAdapter adapter = new LogAdapter();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filter values sent as stationName, createUser, startTime and endTime; the two times hold
     * epoch milliseconds as text, or "" when unset.
     */
    private String stations = "";
    private String creator = "";
    private String startTime = "";
    private String endTime = "";
    /**
     * One-based page of the latest request; an answer is applied only while this still equals the
     * page that answer asked for.
     */
    private int page = 1;
    /**
     * Total reported by the last applied answer; with logs.size() it decides whether scrolling may
     * fetch another page.
     */
    private int total;
    /**
     * True from sending a request until its answer or error arrives, so the scroll listener does
     * not ask again meanwhile.
     */
    private boolean loading;

    public static RunningLogFragment newInstance() {
        return new RunningLogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_running_log, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.running_log_swipe);
        // Pulling down reloads from page 1; both callbacks in request stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.running_log_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes logs directly, so the adapter and logs must stay in step; the
                // id must be numeric text, or Long.parseLong throws.
                startActivity(new Intent(getActivity(), NewRunningLogActivity.class)
                        .putExtra("runLogId", Long.parseLong(logs.get(position).getId())));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // the last row in view loads the next page
                if (!loading && count > 0 && first + visible >= count && logs.size() < total) {
                    // page is raised before request reads it, so both the request and its
                    // stale-answer check use the new page.
                    page++;
                    request();
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, so swipeRefreshLayout is set and this load is not skipped by
        // the null check in request.
        super.onResume();
        // back from a running log: the list again
        requestData();
    }

    /** Keeps the filter (yyyy/MM/dd HH:mm:ss times, empty for none) and the page to load. */
    public void queryData(String stations, String creator, String start, String end, int page) {
        // Only stores the filter and page; nothing is sent here, and requestData sets page back to
        // 1 before sending.
        this.stations = stations;
        this.creator = creator;
        // Times go through millis, so a null or empty time stays "" in the request.
        this.startTime = millis(start);
        this.endTime = millis(end);
        this.page = page;
    }

    /** The first page again with the kept filter. */
    public void requestData() {
        page = 1;
        request();
    }

    /** Picks a date and time into the view. */
    public void showTimePickerView(final TextView tv) {
        new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the view's text changes; nothing is stored as a filter until queryData is
                // called.
                tv.setText(Utils.getFormatTimeYYMMDDHHMMSS(date.getTime()));
            }
        }).setOutSideCancelable(true).isDialog(true).build().show();
    }

    private static String millis(String text) {
        // Null becomes 0 without parsing, and anything that yields 0 also becomes "", so an unset
        // time is sent as an empty string; otherwise the millis go as decimal text, e.g. 1000
        // becomes "1000".
        long t = text == null ? 0 : Utils.getMillisFromYYMMDDHHmmss(text);
        return t == 0 ? "" : String.valueOf(t);
    }

    private void request() {
        // Before onCreateView there is no refresh view for the callbacks to stop, so such calls
        // send nothing and leave loading false.
        if (swipeRefreshLayout == null) {
            return;
        }
        loading = true;
        // Remembers which page this request is for, since page may change before the answer comes
        // back.
        final int asked = page;
        JSONObject json = new JSONObject();
        try {
            // Every value goes as a string, page and pageSize included.
            json.put("page", "" + page);
            json.put("pageSize", "" + PAGE_SIZE);
            json.put("stationName", stations);
            json.put("createUser", creator);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
        } catch (Exception e) {
            return;
        }
        model.requestRunLogList(json.toString(), new CommonCallback<RunningLogListInfo>(RunningLogListInfo.class) {
            @Override
            public void onResponse(BaseEntity response, int id) {
                // Cleared before any check, so a failed or stale answer still lets scrolling ask
                // again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // Anything that is not a RunningLogListInfo, null included, ends here with the
                // error toast.
                if (!(response instanceof RunningLogListInfo)) {
                    ToastUtil.showMessage(R.string.net_error);
                    return;
                }
                RunningLogListInfo info = (RunningLogListInfo) response;
                if (asked != page) {
                    // an earlier page answering after the list started again
                    return;
                }
                // Page 1 replaces the rows here rather than when sending, so the old rows stay
                // visible until new ones arrive; later pages append.
                if (asked == 1) {
                    logs.clear();
                }
                // The newest page's total is used, so the scroll check follows the server's latest
                // count.
                total = info.getTotal();
                logs.addAll(info.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Keeps the base callback's error handling before the fragment resets its own
                // state.
                super.onError(call, e, id);
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.showMessage(R.string.net_error);
            }
        });
    }

    private void delete(final RunningLogListInfo.RunningLog log) {
        // Asks first; the delete request is built only when the sure button is clicked.
        DialogUtil.showChooseDialog(getActivity(), "", getString(R.string.running_log_delete_ask),
                getString(R.string.sure), getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = new JSONObject();
                        try {
                            // The single id goes under the key ids as given.
                            json.put("ids", log.getId());
                        } catch (Exception e) {
                            return;
                        }
                        model.requestRunLogDelete(json.toString(), new CommonCallback<BaseEntity>(BaseEntity.class) {
                            @Override
                            public void onResponse(BaseEntity response, int id) {
                                // Any answer reloads page 1 without checking its content, so the
                                // deleted row drops out once the server no longer lists it.
                                requestData();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                ToastUtil.showMessage(R.string.net_error);
                            }
                        });
                    }
                });
    }

    /**
     * Rows come straight from logs; notifyDataSetChanged after each applied answer keeps getCount
     * in step.
     */
    private class LogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the item click uses the position, not this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView; the text and the delete listener are both set again below, so a
            // reused row shows only its new log.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_running_log, parent, false);
            final RunningLogListInfo.RunningLog log = logs.get(position);
            ((TextView) row.findViewById(R.id.running_log_name)).setText(log.getLogName() + "\n" + log.getStationName()
                    + "  " + log.getCreateUser() + "  " + Utils.getFormatTimeYYMMDDHHMMSS(log.getCreateTime()));
            // A new listener for each bind captures this row's log, so a reused row never deletes
            // the log it showed before.
            row.findViewById(R.id.running_log_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(log);
                }
            });
            return row;
        }
    }
}
