// Stand-in for the youth Banner 1.4.x library (com.youth.banner.loader.ImageLoader), written for
// this project: that version is not served. The Banner asks it to fill each page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * The library's loader also offers createImageView; here Banner always makes the ImageView
     * itself.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
