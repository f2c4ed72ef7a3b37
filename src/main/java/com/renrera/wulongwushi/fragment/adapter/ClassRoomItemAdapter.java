/*
 * Lists ClassRoomItemData courses with a single row type drawn by ContentHolder, plus the footer
 * of BaseLoadMoreAdapter. Each holder binds the course at its current position in refreshData. Its
 * click listener reads datas again at tap time, so both follow the row the recycled view now
 * shows. The class is abstract, so a subclass either supplies loadMore or keeps the base one,
 * which ends paging at once.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.classroom.CourseDetailActivity;
import com.renrera.wulongwushi.http.pojo.ClassRoomItemData;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.LoginUserUtils;

import java.util.List;

/**
 * Course rows (picture, name, description, views, free badge) with the load-more footer. A tap
 * opens CourseDetailActivity with the course as "data"; a course that is not free needs VIP.
 */
public abstract class ClassRoomItemAdapter extends BaseLoadMoreAdapter {

    public ClassRoomItemAdapter(Context context, List<ClassRoomItemData> datas) {
        super(context, datas);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which means no footer and no load.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public BaseHolder getHolder(int viewType) {
        // There is only one holder type, so viewType is ignored.
        return new ContentHolder();
    }

    @Override
    public int getItemType(int position) {
        // Must stay below getItemViewTypeCount, because the base adapter gives type 1 to the
        // footer.
        return 0;
    }

    protected class ContentHolder extends BaseHolder {
        ImageView img_item;
        TextView txt_title;
        TextView txt_desc;
        TextView txt_watch;
        TextView txt_free;

        /**
         * Views are looked up once here and reused on every rebind.
         */
        public ContentHolder() {
            super(R.layout.item_classroom_course);
            img_item = itemView.findViewById(R.id.img_item);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_watch = itemView.findViewById(R.id.txt_watch);
            txt_free = itemView.findViewById(R.id.txt_free);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getView sets position on each bind, so a recycled row opens the course it
                    // displays now.
                    ClassRoomItemData item = (ClassRoomItemData) datas.get(position);
                    // Only isFree "0" is gated; any other value opens the detail page directly.
                    if ("0".equals(item.isFree) && !LoginUserUtils.isVIP()) {
                        LoginUserUtils.showNoVipDialog();
                        return;
                    }
                    // The whole item travels as an Intent extra, so ClassRoomItemData must fit a
                    // putExtra overload such as Serializable or Parcelable.
                    mContext.startActivity(new Intent(mContext, CourseDetailActivity.class).putExtra("data", item));
                }
            });
        }

        @Override
        public void refreshData() {
            ClassRoomItemData item = (ClassRoomItemData) datas.get(position);
            GlideUtils.with(mContext).load(item.screenPicPath).centerCrop().into(img_item);
            txt_title.setText(item.courseName);
            txt_desc.setText(item.courseDesc);
            // watchNum fills the format argument of classroom_watch_num.
            txt_watch.setText(mContext.getString(R.string.classroom_watch_num, item.watchNum));
            // The badge shows only for "1". It is set both ways because the view is recycled from
            // other rows.
            txt_free.setVisibility("1".equals(item.isFree) ? View.VISIBLE : View.GONE);
        }
    }
}
