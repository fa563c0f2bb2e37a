package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the Rong IM kit (a chat server that cannot be had here): it keeps the provider and
 * listeners the app registers; the connection status listener goes to the client stand-in, which reports to it.
 * A conversation is opened as the kit does: a view of its address rong://<package>/conversation/<type>.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static ConversationClickListener conversationClickListener;

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * isCacheUserInfo is ignored, and the provider is only stored, never asked, in this stub. The
     * Rong kit asks the provider for the users it shows and caches the answers when the flag is
     * true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    /**
     * Does nothing in this stub, unlike the kit, which replaces the cached user.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
