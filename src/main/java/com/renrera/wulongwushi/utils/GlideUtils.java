/*
 * Wraps Glide's request chain so that options are gathered lazily and applied just before loading.
 * with() pairs a context with a Glide RequestManager, and load() starts a GRequestBuild. The
 * chainable setters add to one RequestOptions created on first use. into() applies those options
 * and loads either into an ImageView or into a callback that receives both the drawable and its
 * bitmap.
 */
package com.renrera.wulongwushi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * <pre>
 * desr    ：Glide 图片加载统一工具类
 * </pre>
 */

public class GlideUtils {

    /**
     * Each call makes a new wrapper around Glide.with(context); nothing is kept between calls.
     */
    public static GRequestManager with(Context context) {
        return new GRequestManager(context, Glide.with(context));
    }

    public static class GRequestManager {

        private RequestManager request_manager_;
        private Context activity_;

        public GRequestManager(Context context, RequestManager request_manager) {
            request_manager_ = request_manager;
            activity_ = context;
        }

        /**
         * Each load returns a new builder with its own options, so settings never carry over from
         * one load to the next.
         */
        public GRequestBuild load(Object obj) {
            return new GRequestBuild(activity_, request_manager_.load(obj));
        }
    }

    /**
     * Receives a loaded image as both a Drawable and its Bitmap.
     */
    public interface GlideUtilTarget {
        void onResourceReady(Drawable resource, Bitmap bitmap);
    }

    public static class GRequestBuild {

        /**
         * Stays null until a setter runs, so a plain load applies no options.
         */
        private RequestOptions request_options_ = null;
        private RequestBuilder request_builder_;
        private Context activity_;

        public GRequestBuild(Context context, RequestBuilder request_builder) {
            request_builder_ = request_builder;
            activity_ = context;
        }

        /**
         * Creates the options on first access. Every setter goes through here, so they all share
         * one instance.
         */
        public RequestOptions getOptions() {
            if (request_options_ == null) {
                request_options_ = new RequestOptions();
            }
            return request_options_;
        }

        public GRequestBuild skipMemoryCache(boolean skip) {
            getOptions().skipMemoryCache(skip);
            return this;
        }

        public GRequestBuild diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            getOptions().diskCacheStrategy(diskCacheStrategy);
            return this;
        }

        public GRequestBuild transform(Transformation<Bitmap> transformation) {
            getOptions().transform(transformation);
            return this;
        }

        public GRequestBuild error(int res) {
            getOptions().error(res);
            return this;
        }

        public GRequestBuild fitCenter() {
            getOptions().fitCenter();
            return this;
        }

        public GRequestBuild centerCrop() {
            getOptions().centerCrop();
            return this;
        }

        public GRequestBuild thumbnail(float sizeMultiplier) {
            return this;
        }


        public GRequestBuild placeholder(int holder) {
            getOptions().placeholder(holder);
            return this;
        }

        /**
         * Both into() overloads call this just before starting the load; setters called after that
         * do not reach the load already started.
         */
        public void applyIfNotNull() {
            if (null != request_options_) {
                request_builder_.apply(request_options_);
            }
        }

        public void into(ImageView view) {
            applyIfNotNull();
            request_builder_.into(view);
        }

        /**
         * The SimpleTarget is typed to BitmapDrawable, so the loaded resource is handed over
         * together with the Bitmap taken from it.
         */
        public void into(GlideUtilTarget target) {
            applyIfNotNull();
            request_builder_.into(new SimpleTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                    target.onResourceReady(resource, resource.getBitmap());
                }
            });
        }
    }
}
