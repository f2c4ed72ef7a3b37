/*
 * Holds one banner entry: its image path, link, HTML body and link flag.
 */
package com.renrera.wulongwushi.http.pojo;

public class BannerData {
   public String bannerPath;
   public String url;
   public String bannerHtml;
   public String isUrl;
}
