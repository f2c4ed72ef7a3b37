/*
 * Lists NoticeData announcements with an optional picture, a title, an intro and a date, and opens
 * WebActivity for the tapped one. Holders come from getHolder. refreshData binds the item at the
 * holder's position, and onClick reads the same item again to build the Intent.
 */
package com.renrera.wulongwushi.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.fragment.adapter.BaseListViewAdapter;
import com.renrera.wulongwushi.http.pojo.NoticeData;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.List;

/**
 * Announcements; a row opens its link (isUrl "1") or its rich text in WebActivity.
 */
public class NoticeListAdapter extends BaseListViewAdapter {

    public NoticeListAdapter(Context context, List<NoticeData> datas) {
        super(context, datas);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    protected BaseListViewHolder getHolder(int viewType) {
        return new Holder();
    }

    class Holder extends BaseListViewHolder implements View.OnClickListener {
        /**
         * Found only after the super constructor has inflated notice_item, because field
         * initializers run after it returns.
         */
        ImageView img = itemView.findViewById(R.id.img_item);
        TextView title = itemView.findViewById(R.id.txt_title);
        TextView intro = itemView.findViewById(R.id.txt_intro);
        TextView date = itemView.findViewById(R.id.txt_date);

        Holder() {
            super(R.layout.notice_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void refreshData() {
            NoticeData data = (NoticeData) datas.get(position);
            // An empty or null picId hides the picture and skips the Glide load, so no request is
            // made for a missing image.
            img.setVisibility(TextUtils.isEmpty(data.picId) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.picId)) {
                GlideUtils.with(mContext).load(data.picId).into(img);
            }
            title.setText(data.title);
            intro.setText(data.intro);
            date.setText(data.dateStr);
        }

        @Override
        public void onClick(View v) {
            NoticeData data = (NoticeData) datas.get(position);
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("title", data.title);
            intent.putExtra("url", data.url);
            intent.putExtra("htmlData", data.richTest);
            // Title, url and htmlData are all sent every time; only keydata differs, 1 when isUrl
            // is exactly "1" and 2 for any other value, null included.
            intent.putExtra("keydata", "1".equals(data.isUrl) ? 1 : 2);
            mContext.startActivity(intent);
        }
    }
}
