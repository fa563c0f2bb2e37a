/*
 * Requests the user's full group list once in initView. While building the row labels it keeps
 * only the groups whose getUserType() is 1, storing them in owned. A tapped row maps back through
 * owned to build the result intent.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.GroupItem;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IQueryGroupInfoView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.QueryGroupInfoPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The groups the user owns; the one picked returns with code 202: "groupNo", "groupName", "number" (stations used). */
public class GroupOwnManageActivity extends BaseActivity<QueryGroupInfoPresenter> implements IQueryGroupInfoView, AdapterView.OnItemClickListener {
    private ListView groupList;
    /**
     * Filled in the same order as the labels, so row n is owned.get(n).
     */
    private List<GroupItem> owned = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    public QueryGroupInfoPresenter setPresenter() {
        return new QueryGroupInfoPresenter();
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.choose_group);
        groupList = (ListView) findViewById(R.id.lv_plain_list);
        groupList.setOnItemClickListener(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", LocalData.getInstance().getUserId() + "");
        // The list is requested once and is not refreshed while the screen stays open.
        presenter.getGroupList(params);
    }

    @Override
    public void getGroupListSuccess(List<GroupItem> groups) {
        List<String> names = new ArrayList<>();
        for (GroupItem item : groups) {
            // userType 1 is the only value kept; for example, groups with types 1, 2, 1 give two
            // rows.
            if (item.getUserType() == 1) {
                owned.add(item);
                names.add(item.getGroupName() + " (" + item.getGroupNo() + ")");
            }
        }
        groupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupItem item = owned.get(position);
        // Returns with code 202, with the stations-used count under "number". If the user backs
        // out instead, no result is set.
        setResult(202, new Intent().putExtra("groupNo", item.getGroupNo()).putExtra("groupName", item.getGroupName())
                .putExtra("number", item.getStationNumUsed()));
        finish();
    }

    /**
     * No single-group query is made here, so this callback does nothing.
     */
    @Override
    public void queryInfoSuccess(BaseEntity entity) {
    }

    @Override
    public void queryInfoFail(String msg) {
        ToastUtil.showMessage(msg);
    }
}
