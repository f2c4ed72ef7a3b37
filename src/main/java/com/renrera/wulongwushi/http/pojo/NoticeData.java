/*
 * Holds one notice: title, picture id, intro, date text, richTest, and a link with its isUrl flag.
 */
package com.renrera.wulongwushi.http.pojo;

public class NoticeData {
    public String id;
    public String title;
    public String picId;
    public String intro;
    public String dateStr;
    public String richTest;
    public String isUrl;
    public String url;
}
