// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), written for this
// project: that SDK is not served. No push service runs; the registration id is made once per
// install and kept in the app's preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin_jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            // Made on the device here, while JPush assigns the registration id from its servers
            // once the device has registered.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
