// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), written for this project: ShareSDK is
// not served. A platform's client app counts as installed only when a test has provided a user for
// it (ShareSDK.setPlatformUser); showUser then authorises that user and hands over its info.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        db = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return ShareSDK.users.containsKey(db.getPlatformNname());
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        // The removeCookie argument is ignored here, while ShareSDK also clears the platform's
        // cookies when it is true.
        db.userId = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        // The account argument is ignored here, while ShareSDK fetches that account's info, or the
        // signed-in user's when it is null.
        Object[] user = ShareSDK.users.get(db.getPlatformNname());
        if (user == null) {
            if (listener != null)
                listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(db.getPlatformNname() + " client is not installed"));
            return;
        }
        db.userId = (String) user[0];
        if (listener != null)
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>((HashMap<String, Object>) user[1]));
    }
}
