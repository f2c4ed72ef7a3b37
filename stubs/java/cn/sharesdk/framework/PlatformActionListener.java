// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformActionListener), written for this project:
// ShareSDK is not served. Receives the outcome of a Platform action.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
