/*
 * Shows the new group's number and a four-column grid of pictures backed by imgIds. HeadImgAdapter
 * receives that same list, the group number and this activity. onActivityResult appends the
 * returned ids to the shared list and refreshes the grid.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The group in "groupNo" was created: its number, and the pictures of the stations added to it;
 * the last cell adds stations (AddStationToGroupActivity, whose "imgIds" join the pictures).
 */
public class CreateGroupSuccessActivity extends BaseActivity {
    /**
     * The adapter holds this same list, so changing it in place is what updates the grid.
     * Assigning a new list here would not reach the adapter.
     */
    private List<String> imgIds = new ArrayList<>();
    private HeadImgAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group_success;
    }

    @Override
    protected void initView() {
        String groupNo = getIntent().getStringExtra("groupNo");
        tv_title.setText(R.string.group_created);
        ((TextView) findViewById(R.id.tv_group_no)).setText(getString(R.string.group_no_is, groupNo));
        RecyclerView pictures = (RecyclerView) findViewById(R.id.rv_station_pics);
        pictures.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new HeadImgAdapter(imgIds, groupNo, this);
        pictures.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 and result code 200 must both match. The ids from each return are
        // appended to those already shown, so repeated additions accumulate.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            imgIds.addAll(data.getStringArrayListExtra("imgIds"));
            adapter.notifyDataSetChanged();
        }
    }
}
