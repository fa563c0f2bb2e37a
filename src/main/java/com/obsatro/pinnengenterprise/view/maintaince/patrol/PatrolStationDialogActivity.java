/*
 * Lets the user pick one station from a tree of MyStationBean nodes received under the "root"
 * extra, shown as a flat RecyclerView list of the visible nodes. getSize and position2Station both
 * walk the tree depth-first and enter children only of expanded nodes, so the row count and the
 * position lookup agree. Row clicks toggle expansion and checkbox clicks tick a station, with
 * preStationBean and message tracking the current choice. Each click redraws the whole list. The
 * confirm button returns the tree with RESULT_OK only once message is empty.
 */
package com.obsatro.pinnengenterprise.view.maintaince.patrol;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationBean;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.BaseActivity;

public class PatrolStationDialogActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyStationBean root;
    /**
     * Running count of visible nodes passed during position2Station. It is static and shared, so
     * onBindViewHolder resets it to 0 before each lookup.
     */
    private static int pointer;
    /**
     * Node whose checkbox was clicked last, used to untick the earlier station when a different
     * node is clicked.
     */
    private MyStationBean preStationBean;
    /**
     * Empty while a station is ticked and the prompt otherwise; the confirm button shows the
     * prompt as a toast.
     */
    private String message = "请选择一个电站";

    @Override
    protected void initView() {
        tv_title.setText(getString(R.string.station_choice_notice));
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result.
                finish();
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole tree is returned, and the caller reads the choice from the isChecked
                // flags.
                if ("".equals(message)) {
                    Intent intent = new Intent();
                    intent.putExtra("root", root);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("请选择一个电站".equals(message)) {
                    Toast.makeText(PatrolStationDialogActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_title.setText(getString(R.string.station_choice_notice));
        Intent intent = getIntent();
        if (intent != null) {
            // root stays null if the extra is missing, and getItemCount then reports no rows.
            root = (MyStationBean) intent.getSerializableExtra("root");
        }
        recyclerView.setAdapter(new SimpleItemAdapter());
    }

    //根据position遍历展开的树，找到对应节点
    private static MyStationBean position2Station(MyStationBean stationBean, int position) {
        // Preorder walk in which pointer is the visible index of stationBean. Example: an expanded
        // root with a collapsed A and then B, looking up position 2: root is 0, A is 1 and returns
        // null without descending, and B is 2 and matches.
        if (position == pointer) {
            return stationBean;
        }
        if (stationBean.children != null && stationBean.isExpanded) {
            for (int i = 0; i < stationBean.children.size(); i++) {
                MyStationBean son = stationBean.children.get(i);
                pointer++;
                MyStationBean mstation = position2Station(son, position);
                if (mstation != null) {
                    return mstation;
                }
            }
        }
        return null;
    }

    private static int getSize(MyStationBean root) {
        // Counts the node plus the visible nodes under it, the same walk as position2Station. For
        // the example above it gives 3, and a collapsed node counts as one whatever its children.
        if (root.children != null && root.isExpanded) {
            int size = 0;
            for (MyStationBean node : root.children) {
                size += getSize(node);
            }
            return size + 1;
        } else {
            return 1;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patrol_station_dialog;
    }

    private class SimpleItemAdapter extends RecyclerView.Adapter<SimpleItemAdapter.ViewHolder> implements View.OnClickListener {
        @Override
        public SimpleItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_item_checked, parent, false));
        }

        @Override
        public void onBindViewHolder(SimpleItemAdapter.ViewHolder holder, final int position) {
            // Must precede the lookup, since position2Station counts up from the root at 0.
            pointer = 0;
            MyStationBean mstation = position2Station(root, position);
            if (mstation == null) {
                return;
            }
            if (mstation.isChecked) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            //设置根据状态设置图片resId
            if (mstation.children != null) {
                // A non-null children list gets an arrow even if it is empty, and the icon shows
                // whether the node is expanded or collapsed.
                holder.arrow.setVisibility(View.VISIBLE);
                if (!mstation.isExpanded) {
                    holder.arrow.setImageResource(R.drawable.domain_zk_icon);
                } else {
                    holder.arrow.setImageResource(R.drawable.domain_zd_icon);
                }
            } else {
                holder.arrow.setVisibility(View.INVISIBLE);
            }
            if ("STATION".equals(mstation.model)) {
                holder.domainOrstation.setImageResource(R.drawable.domain_station_check);
            } else {
                holder.domainOrstation.setImageResource(R.drawable.domain_check);
            }
            // This placeholder name is shown as the localized topdomain string.
            if ("Msg.&topdomain".equals(mstation.name)) {
                holder.checkBox.setText(MyApplication.getContext().getString(R.string.topdomain));
            } else {
                holder.checkBox.setText(mstation.name);
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.domainOrstation.getLayoutParams();
            // The margin goes back to the base 20dp on each bind because recycled holders keep the
            // previous row's value. One more 20dp is added per ancestor, so a child of root gets
            // 40dp.
            layoutParams.leftMargin = Utils.dp2Px(PatrolStationDialogActivity.this, 20.0F);
            MyStationBean ancestor = mstation.p;
            while (ancestor != null) {
                ancestor = ancestor.p;
                layoutParams.leftMargin += Utils.dp2Px(PatrolStationDialogActivity.this, 20.0F);
            }

            holder.domainOrstation.setLayoutParams(layoutParams);

            // Row and checkbox share this listener and carry the node as tag, so onClick can tell
            // expansion from ticking.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setTag(mstation);

            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setTag(mstation);
        }

        @Override
        public int getItemCount() {
            if (root != null) {
                return getSize(root);
            } else {
                return 0;
            }
        }

        @Override
        public void onClick(View v) {
            MyStationBean ms = (MyStationBean) v.getTag();
            if (v instanceof CheckBox) {
                // The earlier tick is cleared only when a different node is clicked; clicking the
                // same station again goes to the toggle below.
                if (preStationBean != null && preStationBean.getId() != ms.getId() && preStationBean.isChecked) {
                    preStationBean.setChecked(false);
                }
                preStationBean = ms;
                // Only STATION nodes can be ticked. Clicking a domain clears its own flag, and as
                // the station ticked before was unticked above, brings back the prompt.
                if ("STATION".equals(ms.model)) {
                    message = "";
                    if (ms.isChecked) {
                        message = "请选择一个电站";
                    }
                    ms.isChecked = !ms.isChecked;
                } else {
                    ms.isChecked = false;
                    message = "请选择一个电站";
                }
            } else {
                // Expanding or collapsing changes getSize, so the positions of later rows shift.
                ms.isExpanded = !ms.isExpanded;
            }
            // Redraws every row, since the row count may change and the previous station's
            // checkbox may have been unticked.
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView arrow;
            CheckBox checkBox;
            ImageView domainOrstation;

            public ViewHolder(View itemView) {
                super(itemView);
                arrow = (ImageView) itemView.findViewById(R.id.id_treenode_icon);
                checkBox = (CheckBox) itemView.findViewById(R.id.id_treenode_checkbox);
                domainOrstation = (ImageView) itemView.findViewById(R.id.domain_icon);
            }
        }
    }
}
