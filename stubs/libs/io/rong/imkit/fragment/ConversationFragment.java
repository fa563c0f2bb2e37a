package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * Stand-in for the Rong IM kit's conversation (a chat server that cannot be had here): a plain
 * fragment naming the conversation of its address, over an empty message list.
 */
public class ConversationFragment extends Fragment {
    private Uri uri;
    private TextView header;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(getActivity());
        header.setPadding(24, 24, 24, 24);
        root.addView(header);
        ListView messages = new ListView(getActivity());
        messages.setAdapter(onResolveAdapter(getActivity()));
        root.addView(messages);
        if (uri == null && getActivity().getIntent() != null) {
            uri = getActivity().getIntent().getData();
        }
        if (uri != null) {
            initFragment(uri);
        }
        return root;
    }

    /** Shows the conversation the address names, e.g. "group 10001". */
    protected void initFragment(Uri uri) {
        header.setText(uri.getLastPathSegment() + " " + uri.getQueryParameter("targetId"));
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }
}
