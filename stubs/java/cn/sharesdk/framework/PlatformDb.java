// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb), written for this project: ShareSDK is
// not served. Holds a platform's name and the id of the user authorised on it (null when none).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    /**
     * Kept in memory only, while ShareSDK keeps a platform's authorisation across app restarts.
     */
    String userId;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
