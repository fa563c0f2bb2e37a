/*
 * Adapts a list of CoverFlowBean to a list view with one row per bean. Each row is a single
 * TextView with the bean's image on its left and the title above the joined label lines.
 */
package com.obsatro.pinnengenterprise.view.maintaince.monitor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The overview cards as rows: image beside the title and its lines. */
public class StationFlowAdapter extends BaseAdapter {
    private final ArrayList<CoverFlowBean> list;

    public StationFlowAdapter(ArrayList<CoverFlowBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, because the beans have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is built from
        // the parent's context. Passing 0 for top, right and bottom clears any drawables a reused
        // view had there.
        TextView card = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        CoverFlowBean bean = list.get(position);
        card.setCompoundDrawablesWithIntrinsicBounds(bean.getImageRes(), 0, 0, 0);
        card.setText(bean.getTitle() + "\n" + bean.getLines());
        return card;
    }
}
