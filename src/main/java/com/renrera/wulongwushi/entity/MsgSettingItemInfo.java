package com.renrera.wulongwushi.entity;

/**
 * 类描述：消息设置item包含的数据
 */
public class MsgSettingItemInfo {
    public int icon;//item图标
    public String title;//item标题
    /**
     * Starts false, so a new item shows as off until set.
     */
    public boolean mIsOpen = false;//是否打开
}
