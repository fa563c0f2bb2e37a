/*
 * Feeds a RecyclerView of member head pictures, one cell per image id plus one trailing add cell.
 * Ids containing "no" show the bundled default station picture, and other ids are loaded from the
 * server's download URL. The add cell opens the add-station screen for this group through the
 * hosting activity, with request code 100.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.net.NetRequest;

import java.util.List;

/**
 * 功能：组员头像列表adapter
 */

public class HeadImgAdapter extends RecyclerView.Adapter<HeadImgAdapter.ImgViewHolder> {
    private List<String> imgIds;
    private FragmentActivity activity;
    private String groupNo;

    public HeadImgAdapter(List<String> imgIds, String groupNo, FragmentActivity activity) {
        this.imgIds = imgIds;
        this.groupNo = groupNo;
        this.activity = activity;
    }

    @Override
    public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_member, parent, false);
        return new ImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImgViewHolder holder, int position) {
        // 最后一项为添加按钮
        if (position == imgIds.size()) {
            // Position equal to the list size is the extra cell that getItemCount adds after the
            // last id.
            holder.headImg.setImageURI(Uri.parse("res://com.obsatro.pinnengenterprise/" + R.drawable.group_head_default));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AddStationToGroupActivity.class);
                    intent.putExtra("groupNo", groupNo);
                    activity.startActivityForResult(intent, 100);
                }
            });
        } else {
            String imgId = imgIds.get(position);
            Uri uri;
            // Any id containing "no" anywhere picks the local default picture instead of a server
            // download.
            if (imgId.contains("no")) {
                uri = Uri.parse("res://com.obsatro.pinnengenterprise/" + R.drawable.station_pic_default);
            } else {
                uri = Uri.parse(NetRequest.IP + "/fileManager/downloadCompleteInmage?fileId=" + imgIds.get(position) + "&serviceId=1");
            }
            holder.headImg.setImageURI(uri);
            // A holder recycled from the add button keeps no click
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the ids, for the add cell. An empty list still shows that cell alone.
        return imgIds.size() + 1;
    }

    class ImgViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView headImg;

        public ImgViewHolder(View itemView) {
            super(itemView);
            headImg = (SimpleDraweeView) itemView.findViewById(R.id.head_img);
        }
    }
}
