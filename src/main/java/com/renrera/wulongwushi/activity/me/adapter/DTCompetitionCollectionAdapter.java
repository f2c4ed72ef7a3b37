/*
 * Lists collected competitions through BaseLoadMoreAdapter with a single row type. getHolder
 * creates a Holder that inflates lay_competition_collection_item. Each Holder reads datas at its
 * position to fill the row, and on a tap opens EventDetailActivity for that competition.
 */
package com.renrera.wulongwushi.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.fragment.adapter.BaseLoadMoreAdapter;
import com.renrera.wulongwushi.http.pojo.Competition;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Collected competitions, one per row; a row opens the competition's detail.
 */
public class DTCompetitionCollectionAdapter extends BaseLoadMoreAdapter {
	public DTCompetitionCollectionAdapter(Context context, List<Competition.Item> datas) {
		super(context, datas);
	}

	@Override
	public int getItemCount() {
		// The count is the data size, so datas must not be null.
		return datas.size();
	}

	@Override
	public int getItemViewTypeCount() {
		return 1;
	}

	@Override
	public BaseHolder getHolder(int viewType) {
		return new Holder();
	}

	@Override
	public int getItemType(int position) {
		return 0;
	}

	protected class Holder extends BaseHolder {
		@BindView(R.id.img_item)
		ImageView img_item;
		@BindView(R.id.txt_title)
		TextView txt_title;
		@BindView(R.id.txt_time)
		TextView txt_time;
		@BindView(R.id.txt_address)
		TextView txt_address;

		public Holder() {
			super(R.layout.lay_competition_collection_item);
		}

		@Override
		public void refreshData() {
			// The cast requires every element of datas to be a Competition.Item.
			Competition.Item item = (Competition.Item) datas.get(position);
			GlideUtils.with(mContext).load(item.competitionPic).into(img_item);
			txt_title.setText(item.competitionTitle);
			// Joins start and end with "--", so "A" and "B" become "A--B"; a missing value prints
			// as null.
			txt_time.setText(item.competitonStart + "--" + item.competitonEnd);
			txt_address.setText("赛事地点:" + item.competitionSite);
		}

		@OnClick(R.id.lay_item)
		public void onClickEvent(View view) {
			Intent intent = new Intent(mContext, EventDetailActivity.class);
			// The competition's id is passed under the key "id".
			intent.putExtra("id", ((Competition.Item) datas.get(position)).competitionId);
			mContext.startActivity(intent);
		}
	}
}
