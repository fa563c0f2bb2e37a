package com.obsatro.pinnengenterprise.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.model.report.ReportModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.maintaince.patrol.PatrolRunLogDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Picks stations from the user's domain and station tree. Extras in: "root" (the tree of an earlier
 * pick, or none: it is then loaded from the server) and "isFirst" (no pick yet: everything starts
 * checked). Checking a node checks its subtree; a domain is checked when all its children are.
 * Confirming returns RESULT_OK with the tree as "root", and keeps it in root.
 * Without a "root" extra (the inverter report, which keeps its pick in root) it picks devices: the
 * tree has the stations' inverters, and after a first pick starts from root when root holds a device pick.
 */
public class MyStationPickerActivity extends BaseActivity {
    /**
     * Shared by every opening of the picker and set only on confirm. It holds the last confirmed
     * tree of either kind, which rootHasDevices tells apart.
     */
    public static MyStationBean root;
    // whether root is a device pick
    private static boolean rootHasDevices;
    private boolean withDevices;
    private MyStationBean tree;
    private final List<MyStationBean> rows = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_picker;
    }

    @Override
    protected void initView() {
        // No "root" extra means a device pick, which also asks the server with withDevices=true.
        withDevices = !getIntent().hasExtra("root");
        tv_title.setText(withDevices ? R.string.choose_device : R.string.choose_station);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.confirm);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing loaded yet, either still waiting or failed, so confirming does nothing.
                if (tree == null) {
                    return;
                }
                // The tree becomes a later device pick's start only when rootHasDevices is set
                // with it.
                root = tree;
                rootHasDevices = withDevices;
                setResult(RESULT_OK, new Intent().putExtra("root", tree));
                finish();
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckBox box = convertView == null ? new CheckBox(MyStationPickerActivity.this) : (CheckBox) convertView;
                final MyStationBean node = rows.get(position);
                // The indent grows with each ancestor: the root gets 0 px, and a node two levels
                // below it gets 2 * 48 = 96 px.
                int depth = 0;
                for (MyStationBean up = node.getP(); up != null; up = up.getP()) {
                    depth++;
                }
                box.setPadding(depth * 48, 0, 0, 0);
                // This server name is shown as the localised top-domain text.
                box.setText("Msg.&topdomain".equals(node.getName()) ? getString(R.string.topdomain) : node.getName());
                box.setChecked(node.isChecked());
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flip the node's whole subtree, then walk up. Each ancestor is checked
                        // only if all its children now are, so unchecking one station unchecks
                        // every domain above it.
                        check(node, !node.isChecked());
                        for (MyStationBean up = node.getP(); up != null; up = up.getP()) {
                            boolean all = true;
                            // Never null here, because up is the parent of at least node.
                            for (MyStationBean child : up.children) {
                                all &= child.isChecked();
                            }
                            up.setChecked(all);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                return box;
            }
        };
        ((ListView) findViewById(R.id.lv_stations)).setAdapter(adapter);
        // A tree handed in starts as it was left. isFirst counts as true when it is absent.
        tree = (MyStationBean) getIntent().getSerializableExtra("root");
        final boolean isFirst = getIntent().getBooleanExtra("isFirst", true);
        // A device pick reuses root only after a first pick and only if root is a device tree.
        // Otherwise tree stays null and is loaded.
        if (withDevices && rootHasDevices && !isFirst) {
            tree = root;
        }
        if (tree != null) {
            show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
        if (withDevices) {
            params.put("withDevices", "true");
        }
        new ReportModel().requestQueryUserDomainStaRes(params, new CommonCallback<MyStationBean>(MyStationBean.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtil.showMessage(getString(R.string.request_failed));
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                // A null answer counts as a failure. tree stays null, so confirm stays a no-op.
                if (response == null) {
                    ToastUtil.showMessage(getString(R.string.request_failed));
                    return;
                }
                tree = (MyStationBean) response;
                // This must run before check and show, because the indent and the upward check
                // walk both follow p.
                link(tree);
                // Only a first pick starts with everything checked. Otherwise isChecked stays as
                // parsed.
                if (isFirst) {
                    check(tree, true);
                }
                show();
            }
        });
    }

    // Sets the parents, which the answer does not carry
    private static void link(MyStationBean node) {
        if (node.children != null) {
            for (MyStationBean child : node.children) {
                child.setP(node);
                link(child);
            }
        }
    }

    /**
     * Sets the node and all its descendants. A node without children ends the recursion.
     */
    private static void check(MyStationBean node, boolean checked) {
        node.setChecked(checked);
        if (node.children != null) {
            for (MyStationBean child : node.children) {
                check(child, checked);
            }
        }
    }

    private void show() {
        // Rebuilds the flat rows in tree order, each parent before its children, so the indent
        // reads as a tree.
        rows.clear();
        collect(tree);
        adapter.notifyDataSetChanged();
    }

    private void collect(MyStationBean node) {
        rows.add(node);
        if (node.children != null) {
            for (MyStationBean child : node.children) {
                collect(child);
            }
        }
    }

    /** The checked nodes of the tree, in tree order, added to list (see PatrolRunLogDetailsActivity's). */
    public static ArrayList<MyStationBean> collectCheckedStations(MyStationBean node, ArrayList<MyStationBean> list) {
        return PatrolRunLogDetailsActivity.collectCheckedStations(node, list);
    }
}
