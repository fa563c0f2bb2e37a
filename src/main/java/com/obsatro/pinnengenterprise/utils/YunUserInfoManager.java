/*
 * Holds an in-memory map of RongIM user info keyed by user id and pushes entries into RongIM's own
 * cache when they are stored or read. getInstance returns null until init runs, and each init call
 * replaces the instance, dropping the cache.
 */
package com.obsatro.pinnengenterprise.utils;

import com.obsatro.pinnengenterprise.utils.log.L;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashMap;

public class YunUserInfoManager {
    private static YunUserInfoManager sInstance;
    /*
        用户信息缓存
     */
    private LinkedHashMap<String, UserInfo> mUserInfoCache = new LinkedHashMap<>();

    public static YunUserInfoManager getInstance() {
        return sInstance;
    }

    public static void init() {
        sInstance = new YunUserInfoManager();
    }

    private YunUserInfoManager() {

    }

    public void putUserInfo(UserInfo userinfo) {
        // A second put with the same id replaces the earlier entry.
        mUserInfoCache.put(userinfo.getUserId(), userinfo);
        RongIM.getInstance().refreshUserInfoCache(userinfo);
    }

    public void clearUserInfoCache(){
        mUserInfoCache.clear();
    }

    public UserInfo getUserInfoById(String userId) {
        L.d( "userId",userId);
        UserInfo info = mUserInfoCache.get(userId);
        // A miss returns null without asking RongIM.
        if (info != null) {
            RongIM.getInstance().refreshUserInfoCache(info);
        }
        return info;
    }
}
