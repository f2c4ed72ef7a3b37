/*
 * Shows one row per CompetitionDetail.VideoItem in datas, with a screenshot, team name, team
 * description and theme; a null list gives zero rows. Tapping a row opens InMatchDetailActivity
 * with the item under "data", but only for VIP users. Everyone else gets the no-VIP dialog
 * instead.
 */
package com.renrera.wulongwushi.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.InMatchDetailActivity;
import com.renrera.wulongwushi.fragment.adapter.BaseLoadMoreAdapter;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.LoginUserUtils;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class MyEntryAdapter extends BaseLoadMoreAdapter {
	public MyEntryAdapter(Context context, List datas) {
		super(context, datas);
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public int getItemViewTypeCount() {
		return 1;
	}

	@Override
	public BaseHolder getHolder(int viewType) {
		return new ContentHolder();
	}

	@Override
	public int getItemType(int position) {
		return 0;
	}

	protected class ContentHolder extends BaseHolder {
		@BindView(R.id.img_item)
		ImageView img_item;
		@BindView(R.id.txt_title)
		TextView title;
		@BindView(R.id.txt_b_team)
		TextView txt_b_team;
		@BindView(R.id.txt_s_team)
		TextView txt_s_team;

		public ContentHolder() {
			super(R.layout.ac_traindetail_train_list_item);

		}

		@OnClick(R.id.lay_item)
		public void onClickEvent(View view) {
			// The VIP check comes first, so non-VIP users never reach the detail screen.
			if (!LoginUserUtils.isVIP()) {
				LoginUserUtils.showNoVipDialog();
				return;
			}
			Intent intent = new Intent(mContext, InMatchDetailActivity.class);
			intent.putExtra("data", (CompetitionDetail.VideoItem) datas.get(position));
			mContext.startActivity(intent);
		}

		{
			txt_b_team.setSingleLine(true);
			txt_s_team.setSingleLine(true);
		}

		@Override
		public void refreshData() {
			CompetitionDetail.VideoItem item = (CompetitionDetail.VideoItem) datas.get(position);
			GlideUtils.with(mContext).load(item.screenPic).into(img_item);
			title.setText(item.teamName);
			txt_b_team.setText(item.teamDesc);
			// Both lines are made visible on every refresh, so a recycled row never keeps an
			// earlier hidden state.
			txt_b_team.setVisibility(View.VISIBLE);
			txt_s_team.setVisibility(View.VISIBLE);
			txt_s_team.setText(item.theme);
		}
	}
}
