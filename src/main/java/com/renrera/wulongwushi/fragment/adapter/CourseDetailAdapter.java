/*
 * Draws ClassRoomItemData courses in item_propaganda rows, each with a picture and a title. The
 * title is coloured yellow_gold at selectIndex and black elsewhere. A tap hands that row's course
 * to playVedio of the hosting CourseDetailActivity. selectIndex changes only through
 * setSelectIndex, and the new colour appears once the caller notifies the adapter.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.classroom.CourseDetailActivity;
import com.renrera.wulongwushi.http.pojo.ClassRoomItemData;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.List;

/**
 * The related courses under the player, the playing one marked. Tapping a row plays that course
 * through CourseDetailActivity.playVedio, which marks it.
 */
public class CourseDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClassRoomItemData> datas;
    /**
     * Index in datas of the course drawn as playing. An index outside 0..size-1 marks no row.
     */
    private int selectIndex;

    public CourseDetailAdapter(Context context, List<ClassRoomItemData> datas, int selectIndex) {
        this.mContext = context;
        this.datas = datas;
        this.selectIndex = selectIndex;
    }

    /**
     * The promotional-video hook of PropagandaAdapter's rows; course rows go to playVedio.
     */
    public void clickItem(CompetitionDetail.PromotionalItem item) {
    }

    /**
     * Does not call notifyDataSetChanged, so the mark moves only when the caller notifies or the
     * rows are rebound.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep their old content, so every field below is set again on each bind.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_propaganda, null);
        // Final so that the click listener captures this row's course.
        final ClassRoomItemData item = datas.get(position);
        GlideUtils.with(mContext).load(item.screenPicPath).centerCrop().into((ImageView) convertView.findViewById(R.id.img_item));
        TextView title = convertView.findViewById(R.id.txt_title);
        title.setText(item.courseName);
        // Both colours are set, so a recycled row that was marked goes back to black.
        title.setTextColor(mContext.getResources().getColor(position == selectIndex ? R.color.yellow_gold : R.color.black));
        // A new listener replaces the old one on each bind. The cast below assumes mContext is a
        // CourseDetailActivity; any other Context throws ClassCastException on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CourseDetailActivity) mContext).playVedio(item);
            }
        });
        return convertView;
    }
}
