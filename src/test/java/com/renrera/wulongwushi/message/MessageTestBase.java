/*
 * Provides publishPost to the message tests. It sends the app's postPublish request through
 * NetHelper as the logged-in user, then blocks in waitFor until the success callback has stored
 * the new postId, which it returns.
 */
package com.renrera.wulongwushi.message;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.AppTestBase;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.utils.AppConfigure;

import org.json.JSONObject;

/** Helpers the message tests share. */
public abstract class MessageTestBase extends AppTestBase {

    /** The logged-in user publishes a post in circle 1, as the app's postPublish does; answers its postId. */
    protected static String publishPost(String content) {
        // A one-element array lets the anonymous listener set the id; null means no reply has
        // arrived yet.
        final String[] id = new String[1];
        // The body follows the app's {"data":{...}} shape in circle 1 with an empty picGroup,
        // making a text-only post.
        NetHelper.newInstance().post(AppConfigure.getUrl("postPublish"),
                "{\"data\":{\"circleId\":\"1\",\"content\":\"" + content + "\",\"picGroup\":\"\"}}",
                new NetHelper.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject res, Object o) {
                        // optString gives an empty string if postId is missing, which still ends
                        // the wait below.
                        id[0] = res.optJSONObject("data").optString("postId");
                    }

                    @Override
                    public void onFail(VolleyError error, int errorCode) {
                    }

                    @Override
                    public void onComplete(boolean isSuccess) {
                    }
                });
        // A failed request leaves the id null, so the wait times out instead of returning.
        waitFor("postPublish", () -> id[0] != null);
        return id[0];
    }
}
