/*
 * Holds shared constants: three platform ids, two payment-type ids, string keys for auth and video
 * items, and three column ids.
 */
package com.renrera.wulongwushi.utils;

/**
 * 常量类
 *
 */
public class Constants {
    /**
     * Values repeat across groups (QQ and PAY_TYPE_WECHAT are both 1), so compare each id only
     * within its own group.
     */
    public static final int QQ = 1;
    public static final int WEIXIN = 0;
    public static final int WEIBO = 2;
    // 充值方式用到的参数
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;
    public static final String KEY_AUTH_ITEM = "key_auth_roleid";
    public static final String KEY_AUTH_STUTAS = "key_auth_status";
    public static final String KEY_AUTH_NAME = "key_auth_NAME";

    /**
     * The writer and the reader of a value must use the same key text, so changing a string here
     * breaks that pairing.
     */
    public static final String KEY_VIDEO_COLUMN = "video_column";
    public static final String KEY_VEDEO_ITEM = "video_item";
    public static final String KEY_VIDEO_PLAY_POS = "video_item_pos";

    // column
    public static final int COLUMN_COLLECTION = 0;//收藏
    public static final int COLUMN_LATEST = 1;//最近
    public static final int COLUMN_FREE = 2; // 免费专区
}
