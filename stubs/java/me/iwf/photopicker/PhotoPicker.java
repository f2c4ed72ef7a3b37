// Stand-in for the PhotoPicker library (me.iwf.photopicker.PhotoPicker), written for this project:
// that library is not served. start() opens PhotoPickerActivity, which picks through Android's own
// image picker and answers the chosen files' paths under KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent intent = new Intent();

        /**
         * The count caps the answer, but the system picker itself lets more be chosen; extra picks
         * are dropped without notice, where the library stops the user at the limit.
         */
        public Builder setPhotoCount(int photoCount) {
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        /** With the camera shown, the system picker also offers to take a photo. */
        public Builder setShowCamera(boolean showCamera) {
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        /** The system picker shows every image type, gifs included. */
        public Builder setShowGif(boolean showGif) {
            return this;
        }

        /** There is no preview step: the system picker's choice is final. */
        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        /** Photos already chosen: the answer keeps them ahead of the new ones. */
        public Builder setSelected(ArrayList<String> selected) {
            intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
            return this;
        }

        public void start(Activity activity) {
            start(activity, REQUEST_CODE);
        }

        public void start(Activity activity, int requestCode) {
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
