/*
 * Loads the user's group list on every resume through QueryGroupInfoPresenter and shows it in one
 * of three modes. In mode 0 a tap opens GroupTabActivity. Mode 1 shows a multi-choice list that
 * the done button returns. In mode 2 a tap sends the group to a second presenter,
 * OperatingGroupPresenter, which is attached only in that mode. The join field looks up a typed
 * group number and opens ApplyQuestionActivity for a group the user is not in. groups keeps the
 * last list so that row positions map back to GroupItem objects.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.DataFailCodeResult;
import com.obsatro.pinnengenterprise.bean.group.GroupInfo;
import com.obsatro.pinnengenterprise.bean.group.GroupItem;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IOperatingGroupView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IQueryGroupInfoView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.OperatingGroupPresenter;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.QueryGroupInfoPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's groups: one opens its tabs, and a group number asks to join that group. With extra
 * "type" 1 it is a picker returning the checked groups' "names" and "numbers" (comma-separated)
 * with code 200; with type 2 the picked group takes the station of the devices in "esns".
 */
public class GroupHaveJoinActivity extends BaseActivity<QueryGroupInfoPresenter> implements IQueryGroupInfoView,
        IOperatingGroupView, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read once in initView; it is 0 when the extra is absent.
     */
    private int type;
    private ListView groupList;
    private EditText etGroupNo;
    /**
     * Replaced by each list response. Row positions index into it, so it must stay in step with
     * the adapter.
     */
    private List<GroupItem> groups = new ArrayList<>();
    private OperatingGroupPresenter operatingGroupPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_have_join;
    }

    @Override
    public QueryGroupInfoPresenter setPresenter() {
        return new QueryGroupInfoPresenter();
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        tv_title.setText(type == 0 ? R.string.my_groups : R.string.choose_group);
        groupList = (ListView) findViewById(R.id.lv_groups);
        groupList.setOnItemClickListener(this);
        etGroupNo = (EditText) findViewById(R.id.et_group_no);
        findViewById(R.id.tv_join).setOnClickListener(this);
        // The join row is hidden only in mode 2; mode 1 keeps it.
        if (type == 2) {
            findViewById(R.id.ll_join).setVisibility(View.GONE);
        }
        // The done button appears only in picker mode. Its clicks go to the same onClick as the
        // join button, and the two are told apart by view id.
        if (type == 1) {
            groupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            tv_right.setText(R.string.done);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(this);
        }
        if (type == 2) {
            // This second presenter is attached by hand here and detached in onDestroy.
            operatingGroupPresenter = new OperatingGroupPresenter();
            operatingGroupPresenter.onViewAttached(this);
        }
    }

    @Override
    protected void onResume() {
        // Requesting in onResume reloads the list when the user comes back from a group's tabs or
        // from a join request.
        super.onResume();
        Map<String, String> params = new HashMap<>();
        // Appending "" turns the user id into a string.
        params.put("userId", LocalData.getInstance().getUserId() + "");
        presenter.getGroupList(params);
    }

    @Override
    public void getGroupListSuccess(List<GroupItem> groupList) {
        groups = groupList;
        // Picker mode needs labels only. The multiple-choice layout draws a check box per row, and
        // CHOICE_MODE_MULTIPLE keeps track of the checked positions.
        if (type == 1) {
            List<String> names = new ArrayList<>();
            for (GroupItem item : groups) {
                names.add(item.getGroupName() + " (" + item.getGroupNo() + ")");
            }
            this.groupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (GroupItem item : groups) {
            Map<String, String> row = new HashMap<>();
            row.put("title", item.getGroupName() + " (" + item.getGroupNo() + ")");
            // The detail format gets three arguments: stations used, getStationNum() + getShare(),
            // then the unread count.
            row.put("detail", getString(R.string.group_item_detail, item.getStationNumUsed(),
                    item.getStationNum() + item.getShare(), item.getUnRead()));
            rows.add(row);
        }
        this.groupList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // groups is in the same order as the rows built from it, so the position picks the tapped
        // group.
        GroupItem item = groups.get(position);
        if (type == 0) {
            Intent intent = new Intent(this, GroupTabActivity.class);
            intent.putExtra("groupNo", item.getGroupNo());
            intent.putExtra("groupName", item.getGroupName());
            intent.putExtra("vip", item.isVip());
            intent.putExtra("groupChat", false);
            intent.putExtra("stationNum", item.getStationNum());
            intent.putExtra("share", item.getShare());
            intent.putExtra("stationNumUsed", item.getStationNumUsed());
            intent.putExtra("shareUsed", item.getShareUsed());
            intent.putExtra("unRead", item.getUnRead());
            startActivity(intent);
        } else if (type == 2) {
            Map<String, String> params = new HashMap<>();
            params.put("groupNo", item.getGroupNo());
            params.put("userId", LocalData.getInstance().getUserId() + "");
            params.put("esns", getIntent().getStringExtra("esns"));
            operatingGroupPresenter.allowStationToGroup(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_join:
                // Trimming makes input of only spaces count as empty.
                String groupNo = etGroupNo.getText().toString().trim();
                if (TextUtils.isEmpty(groupNo)) {
                    ToastUtil.showMessage(R.string.input_group_no);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("groupNo", groupNo);
                // Only the group's info is fetched here; queryInfoSuccess then decides whether to
                // go on to applying.
                presenter.showGroupInfo(params);
                break;
            case R.id.tv_right:
                returnCheckedGroups();
                break;
            default:
                break;
        }
    }

    private void returnCheckedGroups() {
        StringBuilder names = new StringBuilder();
        StringBuilder numbers = new StringBuilder();
        // Positions are walked in list order, so names and numbers keep that order. For example,
        // checking rows 0 and 2 of groups A, B, C gives names "A,C" and the numbers of the same
        // two rows.
        SparseBooleanArray checked = groupList.getCheckedItemPositions();
        for (int i = 0; i < groups.size(); i++) {
            if (checked.get(i)) {
                // A comma goes before every item except the first, so the joined string has no
                // trailing comma.
                names.append(names.length() > 0 ? "," : "").append(groups.get(i).getGroupName());
                numbers.append(numbers.length() > 0 ? "," : "").append(groups.get(i).getGroupNo());
            }
        }
        // If no row is checked, a toast is shown and the picker stays open.
        if (numbers.length() == 0) {
            ToastUtil.showMessage(R.string.choose_group);
            return;
        }
        setResult(200, new Intent().putExtra("names", names.toString()).putExtra("numbers", numbers.toString()));
        finish();
    }

    // the group of the number typed: join it, unless the user is in it
    @Override
    public void queryInfoSuccess(BaseEntity entity) {
        GroupInfo info = (GroupInfo) entity;
        // userType 0 goes on to the apply screen; any other value stops here with the
        // already-in-group message.
        if (info.getUserType() != 0) {
            ToastUtil.showMessage(R.string.already_in_group);
            return;
        }
        Intent intent = new Intent(this, ApplyQuestionActivity.class);
        // The number is read again from the input field rather than taken from the response.
        intent.putExtra("groupNo", etGroupNo.getText().toString().trim());
        // joinWay from the response is passed on unchanged.
        intent.putExtra("joinWay", info.getJoinWay());
        startActivity(intent);
    }

    @Override
    public void queryInfoFail(String msg) {
        ToastUtil.showMessage(msg);
    }

    // type 2: the answer to adding the devices' station to the picked group
    @Override
    public void getData(BaseEntity entity) {
        DataFailCodeResult result = (DataFailCodeResult) entity;
        if (result.isSuccess()) {
            ToastUtil.showMessage(R.string.group_station_bound);
            // Only a success closes the screen; after a failure the user can pick another group.
            finish();
        } else if ("2001".equals(result.getDataFailCode()) || "2002".equals(result.getDataFailCode())) {
            ToastUtil.showMessage(R.string.group_no_capacity);
        } else {
            ToastUtil.showMessage(R.string.group_station_not_added);
        }
    }

    @Override
    public void getDataFail(String msg) {
        ToastUtil.showMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // This presenter is null unless type was 2.
        if (operatingGroupPresenter != null) {
            operatingGroupPresenter.onViewDetached();
        }
        super.onDestroy();
    }
}
