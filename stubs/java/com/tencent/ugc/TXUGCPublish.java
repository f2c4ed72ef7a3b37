// Stand-in for Tencent's short-video upload SDK (com.tencent.ugc.TXUGCPublish), written for this
// project: that code is missing. publishVideo posts the video and cover as multipart/form-data
// (parts "signature", "video", "cover") to <server>/app/ugcUpload on a background thread, where
// server is the system property wulongwushi.server; the reply {"videoId":..,"videoURL":..} becomes
// the result. Progress and the result reach the listener on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPublish {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    /**
     * Both arguments are ignored in this stub, unlike the Tencent SDK, which keeps them for the
     * upload.
     */
    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Starts the upload and answers 0. */
    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                try {
                    JSONObject reply = new JSONObject(upload(param));
                    result.videoId = reply.optString("videoId", null);
                    result.videoURL = reply.optString("videoURL", null);
                } catch (Exception e) {
                    // A failed upload still ends in onPublishComplete, only with null fields; no
                    // error code is set, where the Tencent SDK reports a non-zero retCode.
                    e.printStackTrace();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onPublishComplete(result);
                    }
                });
            }
        }).start();
        // This is 0 even with no signature or no readable video file (that part is just skipped),
        // which the Tencent SDK refuses up front with a non-zero code.
        return 0;
    }

    private String upload(TXUGCPublishTypeDef.TXPublishParam param) throws Exception {
        String boundary = "----standin" + System.nanoTime();
        List<byte[]> heads = new ArrayList<>();
        List<File> files = new ArrayList<>();
        heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"signature\"\r\n\r\n"
                + (param.signature == null ? "" : param.signature) + "\r\n").getBytes("UTF-8"));
        files.add(null);
        String[][] parts = {{"video", param.videoPath}, {"cover", param.coverPath}};
        for (String[] part : parts) {
            if (part[1] == null || !new File(part[1]).isFile()) continue;
            File file = new File(part[1]);
            heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            files.add(file);
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        long fileBytes = 0, length = tail.length;
        for (int i = 0; i < heads.size(); i++) {
            length += heads.get(i).length;
            if (files.get(i) != null) {
                fileBytes += files.get(i).length();
                length += files.get(i).length() + 2;
            }
        }
        String server = System.getProperty("wulongwushi.server", "http://127.0.0.1:8080");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/app/ugcUpload").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(length);
        final long total = fileBytes;
        long sent = 0;
        try (OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                if (files.get(i) == null) continue;
                try (InputStream in = new FileInputStream(files.get(i))) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        final long uploaded = sent += n;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onPublishProgress(uploaded, total);
                            }
                        });
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(tail);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
