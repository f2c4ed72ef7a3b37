/*
 * Plays a list of promotional videos. The intent supplies the list and a start index, and the
 * chosen item's path goes to a PlayerHelper tied to playerView. Tapping an item in the list plays
 * that item's path through the same helper. onStop pauses the helper and onStart starts it again,
 * while onDestroy releases the cached player. finish first asks the helper whether it handled the
 * close.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.fragment.adapter.PropagandaAdapter;
import com.renrera.wulongwushi.global.helper.PlayerHelper;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.uime.SimpleExoPlayerView;

import java.util.ArrayList;

public class PropagandaVedioDetailActivity extends NewBaseActivity {
    private ArrayList<CompetitionDetail.PromotionalItem> datas;
    PlayerHelper playerHelper;
    private SimpleExoPlayer player;

    SimpleExoPlayerView playerView;
    ListView listView;
            View lay_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propaganda_vedio_detail);
        setHeadTitle("宣传视频");
        // The index defaults to 0 and is not range-checked. datas must be non-null and must hold
        // at least index+1 items, or get throws.
        int index=getIntent().getIntExtra("index",0);
        datas=getIntent().getParcelableArrayListExtra("data");
        playerHelper=new PlayerHelper(this,playerView);
        playerHelper.play(datas.get(index).getVPath());
        // This is cached so onDestroy can release it directly.
        player=playerHelper.getPlayer();
        // The index passed in lets the adapter know which item starts playing; item clicks are
        // handled by the helper, not by restarting the activity.
        listView.setAdapter(new PropagandaAdapter( this,datas,index) {
            @Override
            public void clickItem(CompetitionDetail.PromotionalItem item) {
                playerHelper.play(item.getVPath());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerHelper!=null){
            playerHelper.onConfigurationChanged(newConfig);
        }

        super.onConfigurationChanged(newConfig);
    }

    public void finish(){
        if(playerHelper!=null){
            // When screenGoBack returns true, the close is cancelled and the activity stays open;
            // only false lets super.finish run.
            if(playerHelper.screenGoBack()){
                return;
            }
        }
        super.finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if(playerHelper!=null){
            playerHelper.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(playerHelper!=null){
            playerHelper.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player!=null){
            player.release();
        }
    }
}
