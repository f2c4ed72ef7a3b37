/*
 * Shows each MessageData as a row with avatar, nickname, a like-or-comment sentence, date and an
 * unread dot, and opens the related post when a row is tapped. The base adapter asks getHolder for
 * one Holder per row. refreshData fills the holder from datas at the holder's position, and
 * onClick looks the item up again at tap time instead of keeping the one bound earlier.
 */
package com.renrera.wulongwushi.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.fragment.adapter.BaseListViewAdapter;
import com.renrera.wulongwushi.http.pojo.MessageData;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.List;

/**
 * Message reminders: who commented on ("0") or liked ("1") the user's post; a row opens the post.
 */
public class MessageMsgAdapter extends BaseListViewAdapter {

    public MessageMsgAdapter(Context context, List<MessageData> datas) {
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
         * These initializers run only after the super constructor returns, so they rely on it
         * having already inflated msg_item into itemView.
         */
        ImageView icon = itemView.findViewById(R.id.icon);
        TextView petName = itemView.findViewById(R.id.petName);
        TextView content = itemView.findViewById(R.id.content);
        TextView date = itemView.findViewById(R.id.date);
        View unread = itemView.findViewById(R.id.unread);

        Holder() {
            super(R.layout.msg_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void refreshData() {
            MessageData data = (MessageData) datas.get(position);
            GlideUtils.with(mContext).load(data.icon).placeholder(R.mipmap.head_portrait_slected).into(icon);
            petName.setText(data.petName);
            // Any type other than "1", null included, is shown as a comment, with data.content put
            // into the comm_you text.
            content.setText("1".equals(data.type) ? mContext.getString(R.string.zan_you) : mContext.getString(R.string.comm_you, data.content));
            date.setText(data.date);
            // The dot appears only when unread is exactly "1"; any other value, null included,
            // hides it.
            unread.setVisibility("1".equals(data.unread) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            MessageData data = (MessageData) datas.get(position);
            // A message without a post or a post id is ignored rather than opening CommentActivity
            // with nothing to show.
            if (data.post == null || data.post.postId == null) {
                return;
            }
            Intent intent = new Intent(mContext, CommentActivity.class);
            intent.putExtra("POST", data.post);
            mContext.startActivity(intent);
        }
    }
}
