// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ), written for this project:
// ShareSDK is not served. It names the platform for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

/**
 * A plain name holder here, while ShareSDK's QQ is a Platform subclass.
 */
public class QQ {
    public static final String NAME = "QQ";
}
