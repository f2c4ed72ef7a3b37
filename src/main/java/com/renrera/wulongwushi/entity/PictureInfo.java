/*
 * Plain picture record: owner userId, picture group and group number, paths picPath and spicPath,
 * plus picture.
 */
package com.renrera.wulongwushi.entity;

public class PictureInfo {

    /**
     * userId : 100001
     * picGroupNo : ID100001
     * picGroup : ID
     */

    public String userId;
    public String picGroupNo;
    public String picGroup;
    public String picPath;
    public String spicPath;
    public String picture;
}
