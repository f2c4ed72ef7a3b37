/*
 * Plays a course video and lists related courses. onCreate reads the ClassRoomItemData from the
 * intent extra data, starts it through PlayerHelper, then fetches the course list into datas and
 * highlights the current course in the adapter. After three seconds it posts a watch report for
 * the course. When that request completes, with or without an error, it sends an EVENT_SEE_VEDIO
 * event carrying the course id. Playback pauses in onStop and resumes in onStart, and onDestroy
 * releases the player and cancels a report still pending.
 */
package com.renrera.wulongwushi.activity.classroom;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.contants.EventBusContents;
import com.renrera.wulongwushi.event.BaseEvent;
import com.renrera.wulongwushi.fragment.adapter.CourseDetailAdapter;
import com.renrera.wulongwushi.global.helper.PlayerHelper;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.ClassRoomItemData;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.uime.SimpleExoPlayerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity extends NewBaseActivity {
    @BindView(R.id.player_view)
    SimpleExoPlayerView playerView;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.lay_head)
    View lay_head;
    private SimpleExoPlayer player;
    private ClassRoomItemData data;
    PlayerHelper playerHelper;
    private CourseDetailAdapter adapter;
    /**
     * The same list instance is held by the adapter, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the view.
     */
    private List<ClassRoomItemData> datas = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Kept so onDestroy can cancel the delayed watch report if the activity closes within three
     * seconds.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propaganda_vedio_detail);
        lay_head.setVisibility(View.GONE);
        data = getIntent().getParcelableExtra("data");
        playerHelper = new PlayerHelper(this, playerView);
        player = playerHelper.getPlayer();
        play(data);
        // Promotional items play their path as given, without the decoding that play applies to
        // course paths.
        listView.setAdapter(adapter = new CourseDetailAdapter(this, datas, -1) {
            @Override
            public void clickItem(CompetitionDetail.PromotionalItem promotionalItem) {
                playerHelper.play(promotionalItem.getVPath());
            }
        });
        getDatas();
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                NetHelper.newInstance().post(AppConfigure.getUrl("watchNum"),
                        "{\"data\":{\"requestId\":\"0\",\"courseId\":\"" + data.courseId + "\"}}", new NetHelper.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject json, Object params) {

                    }

                    @Override
                    public void onComplete(boolean hasError) {
                        EventBus.getDefault().post(new BaseEvent(EventBusContents.EVENT_SEE_VEDIO,data.courseId));
                    }

                    @Override
                    public void onFail(VolleyError error, int resultCode) {

                    }
                });
            }
        }, 3000);
    }

    private void play(ClassRoomItemData data) {
        playerHelper.play(getVedioPath(data.getVPath()));
    }

    /**
     * Highlights the course through indexOf, which relies on ClassRoomItemData equality; a course
     * not in datas gives index -1.
     */
    public void playVedio(ClassRoomItemData data) {
        play(data);
        adapter.setSelectIndex(datas.indexOf(data));
        adapter.notifyDataSetChanged();
    }

    /**
     * Course paths are stored as reversed Base64 text: the string is reversed, newlines are
     * removed, and the bytes are decoded with the platform default charset.
     */
    private String getVedioPath(String path) {
        path = new StringBuffer(path).reverse().toString().replaceAll("\n", "");
        return new String(Base64.decode(path, Base64.DEFAULT));
    }

    private void getDatas() {
        NetHelper.newInstance().post(AppConfigure.getUrl("course"), "{\"data\":{\"courseId\":\"" + data.courseId + "\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject json, Object params) {
                try {
                    // A missing data or courseList throws before datas.clear(), so the list keeps
                    // its previous contents.
                    JSONArray array = json.getJSONObject("data").getJSONArray("courseList");
                    // Starts at 0, so the first course is highlighted when the current course id
                    // is not in the reply.
                    int index = 0;
                    datas.clear();
                    for (int i = 0; i < array.length(); i++) {
                        ClassRoomItemData data = new Gson().fromJson(array.opt(i).toString(), ClassRoomItemData.class);
                        datas.add(data);
                        if (CourseDetailActivity.this.data.courseId.equals(data.courseId))
                            index = i;
                        adapter.setSelectIndex(index);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(boolean hasError) {

            }

            @Override
            public void onFail(VolleyError error, int resultCode) {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerHelper != null)
            playerHelper.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // When screenGoBack reports that it handled the step, the activity stays open instead of
        // finishing.
        if (playerHelper != null && playerHelper.screenGoBack()) {
            return;
        }
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerHelper != null)
            playerHelper.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playerHelper != null)
            playerHelper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.release();
        // Removes the delayed watch report so it cannot run after the activity is destroyed.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
    }
}
