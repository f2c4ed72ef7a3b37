/*
 * Shows follower notices in msg_item rows. Each Holder loads the follower's icon, name, formatted
 * message and date, and shows the mutual-follow label when isFocus is "1". The unread dot is
 * always hidden.
 */
package com.renrera.wulongwushi.activity.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.adapter.BaseListViewAdapter;
import com.renrera.wulongwushi.http.pojo.FansMsg;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.List;

/**
 * New followers: the follower, when, and whether the user follows them too (isFocus "1").
 */
public class FansMsgAdapter extends BaseListViewAdapter {

    public FansMsgAdapter(Context context, List<FansMsg> datas) {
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

    class Holder extends BaseListViewHolder {
        /**
         * Looked up in field initialisers, which run once the super constructor has set itemView.
         */
        ImageView icon = itemView.findViewById(R.id.icon);
        TextView petName = itemView.findViewById(R.id.petName);
        TextView content = itemView.findViewById(R.id.content);
        TextView date = itemView.findViewById(R.id.date);
        TextView focus = itemView.findViewById(R.id.focus);
        View unread = itemView.findViewById(R.id.unread);

        Holder() {
            super(R.layout.msg_item);
        }

        @Override
        public void refreshData() {
            FansMsg data = (FansMsg) datas.get(position);
            // The placeholder is shown while the icon loads.
            GlideUtils.with(mContext).load(data.icon).placeholder(R.mipmap.head_portrait_slected).into(icon);
            petName.setText(data.petName);
            // data.content fills the format argument of the fans_msg string.
            content.setText(mContext.getString(R.string.fans_msg, data.content));
            date.setText(data.date);
            focus.setVisibility("1".equals(data.isFocus) ? View.VISIBLE : View.GONE);
            // The label text is reset on each bind, so a recycled row cannot keep other text.
            focus.setText(R.string.fans_mutual);
            // Hidden on every row, whatever the data holds.
            unread.setVisibility(View.GONE);
        }
    }
}
