// Stand-in for Tencent's short-video upload SDK (com.tencent.ugc.TXUGCPublishTypeDef), written for
// this project: that code is missing. The types of a TXUGCPublish upload.
package com.tencent.ugc;

public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    /** videoId and videoURL are null when the upload failed. */
    public static class TXPublishResult {
        /**
         * Unlike the Tencent SDK's result, there is no retCode, descMsg or coverURL here.
         */
        public String videoId;
        public String videoURL;
    }

    public interface ITXVideoPublishListener {

        void onPublishProgress(long uploaded, long total);

        void onPublishComplete(TXPublishResult result);
    }
}
