/*
 * Mutable bean for a circle list row: icon URL, title, description and comment count, each set
 * through its own setter.
 */
package com.renrera.wulongwushi.entity;

/**
 * 类描述：社圈列表项
 */
public class SheQuanItemInfo {
    private String iconUrl;
    private String title;
    private String descripion;
    /**
     * An int, so it reads 0 until it is set.
     */
    private int commentNumber;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescripion() {
        return descripion;
    }

    public void setDescripion(String descripion) {
        this.descripion = descripion;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }
}
