/*
 * Lists each share target as a constant that ShareBase and ShareListener pass to say which
 * platform a result is for.
 */
package com.arcsoft.share;

/**
 * The platforms a clip or photo can be shared to. WeiXin_Timeline and WeiXin_Pengyouquan both post
 * to the WeChat Moments timeline: the first shares a link, the second a picture.
 */
public enum SharePlatform {
    WeiXin,
    WeiXin_Timeline,
    WeiXin_Pengyouquan,
    Weibo,
    QQ,
    QZone,
    Douban,
}
