// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends.Wechat), written for this project:
// ShareSDK is not served. It names the platform for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

/**
 * A plain name holder here, while ShareSDK's Wechat is a Platform subclass.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
