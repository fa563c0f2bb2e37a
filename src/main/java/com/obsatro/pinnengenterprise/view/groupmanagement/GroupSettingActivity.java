/*
 * Fetches the group's info with the "groupNo" extra on every resume and keeps it in groupInfo. The
 * introduction row stays disabled until that info arrives. Tapping the row opens
 * GroupIntroductionActivity with the group's name, introduction, picture id, the user's type and
 * the group number.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.GroupInfo;
import com.obsatro.pinnengenterprise.bean.group.GroupItem;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IQueryGroupInfoView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.QueryGroupInfoPresenter;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The settings of the group in "groupNo": its introduction, opened once the group's info is in. */
public class GroupSettingActivity extends BaseActivity<QueryGroupInfoPresenter> implements IQueryGroupInfoView, View.OnClickListener {
    private TextView introduction;
    /**
     * Null until the first response arrives. onClick reads it without a check, which is why the
     * row starts disabled.
     */
    private GroupInfo groupInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_text;
    }

    @Override
    public QueryGroupInfoPresenter setPresenter() {
        return new QueryGroupInfoPresenter();
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.group_setting);
        introduction = (TextView) findViewById(R.id.tv_text);
        introduction.setText(R.string.group_introduction);
        // A disabled TextView delivers no clicks, so onClick does not run before groupInfo is set.
        introduction.setEnabled(false);
        introduction.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("groupNo", getIntent().getStringExtra("groupNo"));
        presenter.showGroupInfo(params);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, GroupIntroductionActivity.class);
        intent.putExtra("name", groupInfo.getGroupName());
        intent.putExtra("msg", groupInfo.getGroupIntroduction());
        // The group number comes from this screen's intent, not from groupInfo.
        intent.putExtra("groupNo", getIntent().getStringExtra("groupNo"));
        intent.putExtra("imgId", groupInfo.getGroupPic());
        intent.putExtra("userType", groupInfo.getUserType());
        startActivity(intent);
    }

    @Override
    public void queryInfoSuccess(BaseEntity entity) {
        groupInfo = (GroupInfo) entity;
        // The row is enabled only after a successful response; a failure leaves it disabled and
        // shows a toast.
        introduction.setEnabled(true);
    }

    @Override
    public void getGroupListSuccess(List<GroupItem> groupList) {
    }

    @Override
    public void queryInfoFail(String msg) {
        ToastUtil.showMessage(msg);
    }
}
