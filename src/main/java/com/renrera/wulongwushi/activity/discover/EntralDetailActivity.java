/*
 * Shows a submitted entry read-only. onCreate reads the CompetitionDetail extra and creates an
 * EntralDetailPresenter with its competition id, then calls getDetail. setUI stores the
 * EntralDetailBean and fills labels, a horizontal athlete list and the video tile. Tapping the
 * tile copies the bean into a VideoItem and opens InMatchDetailActivity with both the competition
 * and that item.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.discover.adapter.ItemAdapter;
import com.renrera.wulongwushi.activity.discover.presenter.EntralDetailPresenter;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.http.pojo.EntralDetailBean;
import com.renrera.wulongwushi.utils.GlideUtils;

/**
 * 报名详情
 */

public class EntralDetailActivity extends NewBaseActivity {

    @BindView(R.id.txt_jl)
    TextView txtJL;
    @BindView(R.id.txt_cp)
    TextView txtCP;
    @BindView(R.id.list_ydy)
    RecyclerView list_ydy;
    @BindView(R.id.txt_nddj)
    TextView txt_nddj;
    @BindView(R.id.img_item)
    ImageView img_item;
    @BindView(R.id.txt_xm)
    TextView txtXm;
    @BindView(R.id.txt_zb)
    TextView txt_Zb;
    @BindView(R.id.edt_name)
    TextView edt_name;
    @BindView(R.id.edt_zhuti)
    TextView edt_zhuti;
    @BindView(R.id.edt_jieshao)
    TextView edt_jieshao;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.lay_vedioitem)
    View lay_vedioitem;
    /**
     * Not bound by Butter Knife; onCreate looks it up by hand.
     */
    View txt_empty_vedio;

    private CompetitionDetail competitionDetail;
    String id;
    /**
     * Stays null until setUI runs, which makes a tap on the tile do nothing until then.
     */
    private EntralDetailBean detailBean;
    EntralDetailPresenter presenter;


    @OnClick({R.id.lay_vedioitem})
    public void onClickEvent() {
        if (detailBean == null) return;
        // Copies the entry's team, item name, group and video fields into the VideoItem the match
        // detail screen reads.
        CompetitionDetail.VideoItem videoItem = new CompetitionDetail.VideoItem();
        videoItem.competitionId = detailBean.competitionId;
        videoItem.item = detailBean.item.name;
        videoItem.createTime = detailBean.createTime;
        videoItem.groupType = detailBean.groupType;
        videoItem.teamDesc = detailBean.teamDesc;
        videoItem.screenPic = detailBean.screenPic;
        videoItem.teamId = detailBean.teamId;
        videoItem.teamName = detailBean.teamName;
        videoItem.videoPath = detailBean.videoPath;

        Intent intent = new Intent(this, InMatchDetailActivity.class);
        intent.putExtra("detail", competitionDetail);
        intent.putExtra("data", videoItem);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_enrolldetail);
        setHeadTitle("报名详情");
        txt_empty_vedio = findViewById(R.id.txt_empty_vedio);
        // The "data" extra is required; without it the next line throws.
        competitionDetail = getIntent().getParcelableExtra("data");
        id = competitionDetail.competitionId;
        presenter = new EntralDetailPresenter(this, id);
        presenter.getDetail();
    }

    public void setUI(EntralDetailBean detail) {
        detailBean = detail;
        txt_title.setText(competitionDetail.competitionTitle);
        // Coach list must be non-empty, while the referee label is filled only when one exists.
        txtJL.setText(detail.coach.get(0).getName());
        if (detail.referee != null && detail.referee.size() > 0)
            txtCP.setText(detail.referee.get(0).getName());
        // Athletes scroll sideways in one row, each drawn by ItemAdapter.
        list_ydy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list_ydy.setAdapter(new ItemAdapter(this, detail.athlete));
        txt_nddj.setText(detail.difficult);
        txtXm.setText(detail.item.name);
        txt_Zb.setText(detail.groupType);
        edt_name.setText(detail.teamName);
        edt_zhuti.setText(detail.theme);
        edt_jieshao.setText(detail.teamDesc);
        String img = detail.screenPic;
        // The image tile shows only when screenPic and videoPath are both non-empty; in every
        // other case the tile hides and the empty placeholder shows.
        if (!TextUtils.isEmpty(img) && !TextUtils.isEmpty(detail.videoPath)) {
            GlideUtils.with(this).load(img).centerCrop().into(img_item);
            lay_vedioitem.setVisibility(View.VISIBLE);
        } else {
            lay_vedioitem.setVisibility(View.GONE);
            txt_empty_vedio.setVisibility(View.VISIBLE);
        }
    }
}
