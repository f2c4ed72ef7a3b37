// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo.SinaWeibo), written for this project:
// ShareSDK is not served. It names the platform for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

/**
 * A plain name holder here, while ShareSDK's SinaWeibo is a Platform subclass.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
