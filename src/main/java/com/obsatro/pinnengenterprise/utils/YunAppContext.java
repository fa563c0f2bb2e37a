/*
 * Ties the app to the RongIM SDK once per process. init creates a single instance that registers
 * itself as user info provider, conversation click listener and connection status listener, sets
 * up YunUserInfoManager and turns on the new-message and unread-count icons. Connection status
 * changes are copied into LocalData as a connected flag. Every click handler returns false and
 * getGroupInfo returns null.
 */
package com.obsatro.pinnengenterprise.utils;

import android.content.Context;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class YunAppContext implements RongIM.UserInfoProvider, RongIM.ConversationClickListener, RongIM.GroupInfoProvider, RongIMClient.ConnectionStatusListener {
    private Context mContext;
    private static YunAppContext mRongCloudInstance;

    private YunAppContext(Context context) {
        this.mContext = context;
        initListener();
        // YunUserInfoManager.getInstance() stays null until this runs, so user lookups depend on
        // this constructor.
        YunUserInfoManager.init();
        RongIMSetting();
    }

    /**
     * Rong setting
     */
    public void RongIMSetting() {
        //开启消息提醒
        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
    }

    public static void init(Context context) {
        // Later calls are ignored, including ones with another Context; the first context is kept.
        if (mRongCloudInstance == null) {
            synchronized (YunAppContext.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new YunAppContext(context);
                }
            }
        }
    }

    private void initListener() {
        // The true flag asks RongIM to cache the user info it is given.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationClickListener(this);
        RongIM.setConnectionStatusListener(this);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // The lookup pushes any cached entry into RongIM through refreshUserInfoCache; the value
        // returned here is still null.
        findUserById(userId);
        return null;
    }

    public UserInfo findUserById(String userId) {
        return YunUserInfoManager.getInstance().getUserInfoById(userId);
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Only CONNECTED sets the flag true; each other listed state sets it false, and states not
        // listed leave it unchanged.
        switch (connectionStatus) {

            case CONNECTED://连接成功。
                LocalData.getInstance().setRongIMConnect(true);
                break;
            case DISCONNECTED://断开连接。
                LocalData.getInstance().setRongIMConnect(false);
                break;
            case CONNECTING://连接中。
                LocalData.getInstance().setRongIMConnect(false);
                break;
            case NETWORK_UNAVAILABLE://网络不可用。
                LocalData.getInstance().setRongIMConnect(false);
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                LocalData.getInstance().setRongIMConnect(false);
                break;
        }
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        // Returning false from these click handlers leaves RongIM's default handling in place.
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public Group getGroupInfo(String s) {
        return null;
    }
}
