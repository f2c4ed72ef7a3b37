/*
 * Drives an ExoPlayer inside a SimpleExoPlayerView and switches the host Activity between portrait
 * and landscape full screen. The constructor keeps the screen on and wires the full-screen button.
 * On its first click the button records the container and header heights, and each click flips the
 * requested orientation. The Activity is expected to forward onConfigurationChanged, which resizes
 * the player's parent and hides or shows the header using those recorded heights. screenGoBack
 * lets a back press leave landscape first, and play builds a fresh player for each URL.
 */
package com.renrera.wulongwushi.global.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.views.AutoAdaptiveSizeUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.uime.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlayerHelper{
    Activity activity;
    SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public PlayerHelper(Activity activity, SimpleExoPlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
        // Keeps the display awake while the window carries this flag; this class never clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lay_head = activity.findViewById(R.id.lay_head);
        View exo_fullscreen = activity.findViewById(R.id.exo_fullscreen);
        // If the layout has no such button, no full-screen toggle is wired.
        if (exo_fullscreen != null) {
            exo_fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Heights are measured lazily on the first click, while still in portrait,
                    // because the portrait branch of onConfigurationChanged needs the portrait
                    // height to restore. Zero means not yet measured.
                    if (rootViewHeight==0){
                        rootViewHeight = ((View)playerView.getParent()).getHeight();
                    }
                    if (headHeight==0){
                        headHeight = lay_head.getHeight();
                    }
                    // Any requested orientation other than portrait, including the unspecified
                    // default, goes to portrait in the else branch, so on an Activity with no
                    // fixed orientation the first click requests portrait.
                    if (activity.getRequestedOrientation() ==
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity
                               .setRequestedOrientation(
                                       ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // The icon shows what the next click will do.
                        v.setBackgroundResource(R.drawable.small_screen);
                    } else {
                        activity
                               .setRequestedOrientation(
                                       ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        v.setBackgroundResource(R.drawable.full_screen);
                    }
                }
            });
        }
    }
    /**
     * Any exception is swallowed, including the one from a null player before play has run, so
     * pause and start then do nothing.
     */
    public void pause(){
        try {
            player.setPlayWhenReady(false);
        }catch (Exception e){

        }
    }

    private View lay_head;
    /**
     * Both stay zero until the first full-screen click measures them.
     */
    int headHeight;
    int rootViewHeight;
    public void start(){
        try {
            player.setPlayWhenReady(true);
        }catch (Exception e){

        }
    }
    /**
     * Any earlier player is released first, so only one instance holds resources, and the view is
     * then pointed at the new one.
     */
    public void play(String url){
        if (player!=null) {
            player.release();
        }
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
         player = ExoPlayerFactory.newSimpleInstance(activity, trackSelector, loadControl);
        playerView.setPlayer(player);
        BandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(activity,
                Util.getUserAgent(activity, "WuLongWuShiApplication"), bandwidthMeter1);
        DefaultExtractorsFactory extractorsFactory =
                new DefaultExtractorsFactory();
        MediaSource videoSource = null;
        // HLS is chosen whenever ".m3u8" appears anywhere in the URL, including a query string.
        // Every other URL goes to the extractor-based source, which detects the container format.
        if (url.contains(".m3u8")){
            videoSource = new HlsMediaSource(Uri.parse(url),
                    dataSourceFactory, null, null);
        }else {
            videoSource = new ExtractorMediaSource(Uri.parse(url),
                    dataSourceFactory, extractorsFactory, null, null);
        }
        // Prepare the player with the source.
        player.prepare(videoSource);
    }

    /**
     * Must be called from the Activity's onConfigurationChanged. In both orientations, screen
     * pixels are divided by the adaptive size scale to size the player's parent.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        View rootView = (View) playerView.getParent();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) rootView.getLayoutParams();
            // Example: a 1920-pixel-wide display with a scale of 1.5 gives a width of 1920 / 1.5 =
            // 1280.
            linearParams.width = (int) (metrics.widthPixels / AutoAdaptiveSizeUtils.getSizeScale(activity));
            linearParams.height = (int) (metrics.heightPixels / AutoAdaptiveSizeUtils.getSizeScale(activity));
            lay_head.setVisibility(View.GONE);
            rootView.requestLayout();
        }else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) rootView.getLayoutParams();
            linearParams.width = (int) (metrics.widthPixels / AutoAdaptiveSizeUtils.getSizeScale(activity));
            lay_head.setVisibility(View.VISIBLE);
            // Restores the portrait height measured on the first full-screen click, divided by the
            // same scale.
            linearParams.height = (int) (rootViewHeight / AutoAdaptiveSizeUtils.getSizeScale(activity));
            rootView.requestLayout();
        }
    }

    /**
     * Returns true when the back press was used to leave landscape, so the caller should not close
     * the Activity. Otherwise it returns false.
     */
    public boolean screenGoBack() {
        if (activity
                .getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity
                   .setRequestedOrientation(
                           ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }
}
