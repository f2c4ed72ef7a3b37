/*
 * Checks MyVoteActivity. A video is uploaded the way the publish screen does it, and a competition
 * application is filed with the returned videoId. The test then expects the work in the vote list,
 * and a tap must start PlayerOneActivity with the uploaded video's URL. uploadVideo needs the sign
 * from an uploadSign request, and the application needs the upload's videoId. The three requests
 * must therefore run in this order.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.PlayerOneActivity;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.MyVoteActivity;
import com.renrera.wulongwushi.entity.EntryInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** My vote-competition works; a work opens the player. */
public class MyVotesTest extends MeTestBase {

    /** The video upload the app's publish screen makes (signed, multipart); answers its reply. */
    static JSONObject uploadVideo(String sign) throws Exception {
        // The multipart boundary: each part starts with "--" plus this value, and the closing
        // delimiter adds a trailing "--".
        String b = "----me2";
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/app/ugcUpload").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The first part sends the signature as a plain field; the second opens the video file
        // part with its filename and content type, and its bytes follow directly.
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"signature\"\r\n\r\n" + sign + "\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"video\"; filename=\"work.mp4\"\r\nContent-Type: video/mp4\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        // The file part carries 256 zero bytes as its content.
        body.write(new byte[256]);
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // The body is buffered first and then written in one go; closing the stream ends the
        // request body before the reply is read.
        try (OutputStream o = c.getOutputStream()) {
            body.writeTo(o);
        }
        // Reads the whole reply as UTF-8 JSON; HttpURLConnection throws on an error status here,
        // so a rejected upload fails the test at this point.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void worksOpenThePlayer() throws Exception {
        loginNewUser("投稿");
        JSONObject video = uploadVideo(post("uploadSign").optJSONObject("data").optString("sign"));
        JSONObject r = post("competitionApply", new JSONObject().put("competitionId", "301").put("fileId", video.optString("videoId"))
                .put("teamName", "小狮队").put("teamDesc", "采青一段")
                .put("competitorList", new JSONArray().put(new JSONObject().put("competitorName", "李四").put("mobileNo", "13900000001"))));
        // The application reply must carry errorCode E0012 in its data object; the whole reply is
        // the failure message.
        assertEquals(r.toString(), "E0012", r.optJSONObject("data").optString("errorCode"));
        MyVoteActivity a = Robolectric.buildActivity(MyVoteActivity.class).setup().get();
        ListView l = a.findViewById(R.id.vote_list);
        // The works list loads asynchronously, so the test waits for at least one row before
        // rendering row 0.
        waitFor("works", () -> l.getAdapter().getCount() > 0);
        View work = l.getAdapter().getView(0, null, l);
        assertEquals("小狮队", text(work, R.id.videoTitle));
        assertEquals("采青一段", text(work, R.id.videoDesc));
        // A freshly entered work has no votes, so the count reads "0" followed by the ticket
        // string.
        assertEquals("0" + a.getString(R.string.ticket), text(work, R.id.voteNum));

        l.performItemClick(work, 0, 0);
        EntryInfo e = (EntryInfo) started(a, PlayerOneActivity.class).getSerializableExtra("video");
        // The player receives a serialized EntryInfo whose path must equal the videoURL the upload
        // replied with.
        assertEquals(video.optString("videoURL"), e.getVideoPath());
    }
}
