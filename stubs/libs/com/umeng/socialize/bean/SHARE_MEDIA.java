package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK's SHARE_MEDIA (not served): the share platforms. */
public enum SHARE_MEDIA {
    SINA, WEIXIN
}
