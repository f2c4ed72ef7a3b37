/*
 * Lists collected posts two to a row. Adapter position p covers datas entries 2p and 2p+1, and the
 * right half is hidden when the last row has no second entry. Holder fills each half through
 * setData. On tap it copies the tapped DTCollection into a PostItemInfo and opens CommentActivity
 * with it in a Bundle under "POST".
 */
package com.renrera.wulongwushi.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.entity.home.PictureItem;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.fragment.adapter.BaseLoadMoreAdapter;
import com.renrera.wulongwushi.http.pojo.DTCollection;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class DTCollectionAdapter extends BaseLoadMoreAdapter {
	public DTCollectionAdapter(Context context, List datas) {
		super(context, datas);
	}

	@Override
	public int getItemCount() {
		// Rounds the pair count up: 5 entries give 3 rows, 4 give 2, 0 give 0.
		return datas.size()%2==0?datas.size()/2:(datas.size()/2+1);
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

		@BindView(R.id.txt_item)
		TextView txtItem;
		@BindView(R.id.img_item)
		ImageView imageItem;
		@BindView(R.id.img_conver)
		ImageView conver;
		@BindView(R.id.txt_item1)
		TextView txtItem1;
		@BindView(R.id.img_item1)
		ImageView imageItem1;
		@BindView(R.id.img_conver1)
		ImageView conver1;
		@BindView(R.id.lay_2)
		View lay_2;
		@BindView(R.id.lay_1)
		View lay_1;
		private int colorDef = Color.parseColor("#333333");

		public Holder() {
			super(R.layout.lay_dt_collection_item);
		}

		@Override
		public void refreshData() {
			// The left half always has an entry, because getItemCount never makes a row past the
			// last pair.
			setData((DTCollection) datas.get(position*2),txtItem,conver,imageItem);
			if(datas.size()>position*2+1){
				lay_2.setVisibility(View.VISIBLE);
				setData((DTCollection) datas.get(position*2+1),txtItem1,conver1,imageItem1);
			}else{
				// INVISIBLE keeps the right half's space in the layout, so a lone left item keeps
				// its size.
				lay_2.setVisibility(View.INVISIBLE);
			}

		}

		@OnClick({R.id.lay_2, R.id.lay_1})
		public void onClickEvent(
				View view) {
			DTCollection collection = null;
			// Maps the tapped half back to its entry: on row 2, lay_1 opens entry 4 and lay_2
			// opens entry 5.
			switch (view.getId()) {
				case R.id.lay_1:
					collection = (DTCollection) datas.get(getPosition()*2);
					break;
				case R.id.lay_2:
					collection = (DTCollection) datas.get(getPosition()*2+1);
					break;
			}
			PostItemInfo info = new PostItemInfo();
			info.commentNum = collection.commentNum;
			info.likeNum = collection.likeNum;
			// circleId is held as text and parsed here; text that is not an integer throws
			// NumberFormatException.
			info.circleId = Integer.parseInt(collection.circleId);
			info.circleName = collection.circleName;
			info.city = collection.city;
			info.content = collection.content;
			info.district = collection.district;
			info.isCollect = collection.isCollect;
			info.isLike = collection.isLike;
			info.petName = collection.petName;
			info.postId = collection.postId;
			info.publish = collection.publish;
			info.userIcon = collection.userIcon;
			info.userType = collection.userType;
			info.userId = collection.userId;
			info.vip = collection.vip;
			// pictureList is always a list for CommentActivity, empty when the collection has no
			// pictures.
			info.pictureList = new ArrayList<>();
			if(collection.pictureList!=null&&collection.pictureList.size()>0){
				for (DTCollection.Picture pic : collection.pictureList) {
					PictureItem item = new PictureItem();
					info.pictureList.add(item);
					// Each picture copies both the spicPath and picPath values.
					item.spicPath = pic.spicPath;
					item.picPath = pic.picPath;
				}
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("POST", info);
			Intent intent = new Intent(mContext, CommentActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);

		}
		/**
		 * With at least one picture, the first picture's picPath fills the image, the cover
		 * overlay shows and the text is white. Otherwise the image gets a plain grey background
		 * and no drawable, with dark text, and a load still pending for the recycled row is
		 * cleared.
		 */
		private void setData(DTCollection datum, TextView txtItem, ImageView conver, ImageView imageItem) {
			if (datum.pictureList != null && !datum.pictureList.isEmpty()) {
				txtItem.setText(datum.content);
				conver.setVisibility(View.VISIBLE);
				txtItem.setTextColor(Color.WHITE);
				GlideUtils.with(mContext)
						.load(datum.pictureList.get(0).picPath)
						.into(imageItem);
			}  else {
				txtItem.setTextColor(colorDef);
				txtItem.setText(datum.content);
				conver.setVisibility(View.GONE);
				imageItem.setBackgroundColor(Color.parseColor("#ededed"));
				Glide.with(mContext).clear(imageItem);
				imageItem.setImageDrawable(null);
			}
		}
	}
}
