// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), written for this project: ShareSDK is not
// served. No platform's client app is installed unless a test provides a user for it.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    static final Map<String, Object[]> users = new HashMap<>();
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        // Any name gets a Platform here, while ShareSDK returns null for a platform the app has
        // not configured.
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Only tests call this: the platform's client then counts as installed and signs in this user.
     * A null userId takes the user away again (client not installed, authorisation forgotten).
     */
    public static synchronized void setPlatformUser(String platformName, String userId, HashMap<String, Object> info) {
        if (userId == null) {
            users.remove(platformName);
            getPlatform(platformName).removeAccount(true);
        } else {
            users.put(platformName, new Object[]{userId, info});
        }
    }
}
