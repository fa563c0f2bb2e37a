/*
 * Shows the patrol run logs in a paged list with a map tab beside it, and opens
 * PatrolRunLogDetailsActivity to add or edit a log. Pages of PAGE_SIZE come from
 * PatrolRunLogModel. The fields page, total and loading are shared by the scroll listener,
 * request() and its callbacks, and together decide when the next page is fetched and whether an
 * answer is kept. requestData restarts from page 1 and runs on every onResume, so returning from
 * the detail screen reloads the list. Deleting a log asks for confirmation first and then reloads
 * from page 1.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolRunLogDetailsBean;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolRunLogListInfo;
import com.obsatro.pinnengenterprise.model.maintain.patrol.PatrolRunLogModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.view.maintaince.patrol.AMapFragment;
import com.obsatro.pinnengenterprise.view.maintaince.patrol.PatrolRunLogDetailsActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** Mobile O&M: the patrol run logs (add, open, delete) and the patrol map. */
public class PatrolFragment extends Fragment {
    /**
     * Sent as "pageSize" with every request; each answer is expected to hold at most this many
     * logs.
     */
    private static final int PAGE_SIZE = 10;
    private final PatrolRunLogModel model = new PatrolRunLogModel();
    /**
     * The adapter reads this list directly, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private final List<PatrolRunLogDetailsBean.DataBean> logs = new ArrayList<>();
    private final LogAdapter adapter = new LogAdapter();
    private StationStatusFragment.OnHideHeadViewListener hideHeadViewListener;
    private View logsView;
    private View mapView;
    /**
     * The page most recently asked for, starting at 1. Both request() and its answer compare
     * against it.
     */
    private int page = 1;
    /**
     * The server's log count from the latest answer; it stays 0 until the first answer arrives,
     * which keeps the next-page check false.
     */
    private int total;
    /**
     * True from the moment a request is sent until its answer or error arrives; it stops the
     * scroll listener from asking again while a page is on its way.
     */
    private boolean loading;
    /**
     * The first visible row seen at the last change, used to tell scrolling up from scrolling
     * down.
     */
    private int lastFirstVisible;

    public static PatrolFragment newInstance() {
        return new PatrolFragment();
    }

    public void setHideHeadViewListener(StationStatusFragment.OnHideHeadViewListener listener) {
        hideHeadViewListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_patrol, container, false);
        logsView = root.findViewById(R.id.patrol_logs);
        mapView = root.findViewById(R.id.patrol_map);
        ((RadioGroup) root.findViewById(R.id.patrol_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab other than the map tab shows the log list.
                showMap(checkedId == R.id.patrol_tab_map);
            }
        });
        root.findViewById(R.id.patrol_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "new" opens an empty log; the row click below uses "modify" and also passes the
                // log itself.
                startActivity(new Intent(getActivity(), PatrolRunLogDetailsActivity.class).putExtra("flag", "new"));
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.patrol_log_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PatrolRunLogDetailsActivity.class);
                intent.putExtra("flag", "modify");
                // The position maps directly into logs because the adapter rows are built from
                // that list in order.
                intent.putExtra("dataBean", logs.get(position));
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Reacts only when the first visible row changes. Scrolling up (a smaller first
                // row) passes true, and scrolling down also hides the head view. lastFirstVisible
                // is updated only in this branch, so without a listener it stays 0.
                if (hideHeadViewListener != null && first != lastFirstVisible) {
                    hideHeadViewListener.hideBackButton(first < lastFirstVisible);
                    if (first > lastFirstVisible) {
                        hideHeadViewListener.hideHeadView();
                    }
                    lastFirstVisible = first;
                }
                // the last row in view loads the next page
                if (!loading && count > 0 && first + visible >= count && logs.size() < total) {
                    // Example: total 25, 20 logs held, count 20, first 12, visible 8 gives 12 + 8
                    // >= 20 and 20 < 25, so page becomes 3. count > 0 keeps an empty list from
                    // firing, and the loading check stops the many onScroll calls from repeating
                    // the request.
                    page++;
                    request();
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        // onResume also runs when the fragment is first shown, so the first load happens here
        // rather than in onCreateView.
        super.onResume();
        // back from a run log: the list again
        requestData();
    }

    private void showMap(boolean map) {
        // The map fragment is added lazily on the first switch to the map tab. The
        // findFragmentById check keeps later switches from adding a second one; they only flip
        // visibility.
        if (map && getChildFragmentManager().findFragmentById(R.id.patrol_map) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.patrol_map, new AMapFragment()).commit();
        }
        logsView.setVisibility(map ? View.GONE : View.VISIBLE);
        mapView.setVisibility(map ? View.VISIBLE : View.GONE);
    }

    public void requestData() {
        // Resetting to 1 makes the next answer replace the list instead of appending to it.
        page = 1;
        request();
    }

    /** The patrol list shows no refresh indicator; a page still on its way keeps the list waiting. */
    public void dismissReflashLoading() {
    }

    private void request() {
        loading = true;
        // asked holds the page this request is for, so the answer can be checked against page,
        // which may have changed by then.
        final int asked = page;
        JSONObject json = new JSONObject();
        try {
            // Both values are sent as strings.
            json.put("page", "" + page);
            json.put("pageSize", "" + PAGE_SIZE);
        } catch (Exception e) {
            // If building the JSON fails, no request is sent.
            return;
        }
        model.requestRunLogList(json.toString(), new CommonCallback<PatrolRunLogListInfo>(PatrolRunLogListInfo.class) {
            @Override
            public void onResponse(BaseEntity response, int id) {
                loading = false;
                // loading is cleared first, so the next scroll may retry after an answer of the
                // wrong type.
                if (!(response instanceof PatrolRunLogListInfo)) {
                    ToastUtil.showMessage(R.string.net_error);
                    return;
                }
                PatrolRunLogListInfo info = (PatrolRunLogListInfo) response;
                // Example: page 3 is in flight when onResume sets page back to 1. The page-3
                // answer arrives with asked 3 and page 1 and is dropped; the page-1 answer then
                // passes.
                if (asked != page) {
                    // an earlier page answering after the list started again
                    return;
                }
                // Page 1 replaces the list and any later page appends to it.
                if (asked == 1) {
                    logs.clear();
                }
                // total is refreshed from every accepted answer and drives the next-page check in
                // onScroll.
                total = info.getTotal();
                logs.addAll(info.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                loading = false;
                ToastUtil.showMessage(R.string.net_error);
            }
        });
    }

    private void delete(final PatrolRunLogDetailsBean.DataBean log) {
        // The dialog has an empty title; the request below is sent only on the confirm button.
        DialogUtil.showChooseDialog(getActivity(), "", getString(R.string.running_log_delete_ask),
                getString(R.string.sure), getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = new JSONObject();
                        try {
                            // The single log id goes under "ids".
                            json.put("ids", log.getId());
                        } catch (Exception e) {
                            return;
                        }
                        model.requestRunLogDelete(json.toString(), new CommonCallback<BaseEntity>(BaseEntity.class) {
                            @Override
                            public void onResponse(BaseEntity response, int id) {
                                // Any answer reloads from page 1; its content is not checked.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its views, but the text and the delete listener are set again
            // on each bind, so delete always targets the log now shown.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_running_log, parent, false);
            final PatrolRunLogDetailsBean.DataBean log = logs.get(position);
            ((TextView) row.findViewById(R.id.running_log_name)).setText(log.getLogName() + "\n" + log.getStationName()
                    + "  " + Utils.getFormatTimeYYMMDDHHMMSS1(log.getRecordDate()));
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
