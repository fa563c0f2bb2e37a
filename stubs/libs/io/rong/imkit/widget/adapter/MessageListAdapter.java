package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Rong IM kit's message list: the texts of the messages, one line each. */
public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * No method adds to this list, so it stays empty. The kit's adapter holds the conversation's
     * messages.
     */
    private final List<String> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(messages.get(position));
        return view;
    }
}
