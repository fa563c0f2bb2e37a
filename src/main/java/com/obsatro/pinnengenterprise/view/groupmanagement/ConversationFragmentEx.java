/*
 * Extends the imkit library's conversation fragment. Each override here only calls the superclass,
 * so it behaves exactly like the base fragment until one of them, such as onResolveAdapter for the
 * message list adapter, is changed.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 会话界面。
 * <p>
 * 如需自定义，可修改 onResolveAdapter 进行 provider 相关设置。
 * {@link #onResolveAdapter(Context)}
 */

public class ConversationFragmentEx extends ConversationFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void initFragment(Uri uri)
    {
        super.initFragment(uri);
    }

    /**
     * Returns the base fragment's message list adapter unchanged.
     */
    @Override
    public MessageListAdapter onResolveAdapter(Context context)
    {
        return super.onResolveAdapter(context);
    }

}
