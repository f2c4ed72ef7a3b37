/*
 * Banner image loader that draws each banner's image through GlideUtils and makes the image open
 * WebActivity with the loader's title and that banner's link and HTML when tapped.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.http.pojo.BannerData;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {


    /**
     * Title passed to WebActivity; the no-argument constructor keeps this default.
     */
    private String title = "新闻";

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner must supply BannerData items as its image paths, or this cast throws.
        final BannerData bannerData = (BannerData) path;
        GlideUtils.with(context).load(bannerData.bannerPath).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ActivityUtils.getTopActivity(), WebActivity.class);
                mIntent.putExtra("title", title);
                mIntent.putExtra("url", bannerData.url);
                mIntent.putExtra("htmlData", bannerData.bannerHtml);
                // isUrl must be non-null; "1" maps to 1 and any other value to 2.
                mIntent.putExtra("keydata", bannerData.isUrl.equals("1") ? 1 : 2);
                ActivityUtils.getTopActivity().startActivity(mIntent);
            }
        });
    }

    public GlideImageLoader(String titel) {
        super();
        title = titel;
    }

    public GlideImageLoader() {
        super();
    }
}
