/*
 * Serializable data for one message-reminder row: int icon, title, count and content text.
 */
package com.renrera.wulongwushi.entity;

import java.io.Serializable;

/**
 * 类描述：消息提醒item组件数据
 */
public class MessageItemInfo implements Serializable{
    public int icon;
    public String title;
    public int num;
    public String content;
}
