/*
 * One holder per banner page. createView makes a center-cropped ImageView once, and UpdateUI,
 * which needs createView to have run first, loads the string through Glide and sets the click
 * handler.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renrera.wulongwushi.utils.GlideUtils;

/**
 * Banner page showing the picture at a path or URL; a tap tells the listener the page position.
 */
public class LocalImageHolderView implements Holder<String> {

    private ImageView imageView;
    private OnItemClickListener mOnItemClickListener;

    public void setOnBannerItemClick(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, final int position, String data) {
        GlideUtils.with(context).load(data).into(imageView);
        // The handler is replaced on every bind, so it always reports the position bound last; the
        // listener is read at tap time, so it may be set after binding.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
