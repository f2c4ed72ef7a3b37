/*
 * Shows competition reminders in msg_item rows without the icon. Each Holder reads its
 * CompetitionMsg and builds the line from the competition_msg_type array indexed by type. For some
 * types it appends an invite state or the message's content, and it shows an unread dot when
 * unread is "1".
 */
package com.renrera.wulongwushi.activity.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.adapter.BaseListViewAdapter;
import com.renrera.wulongwushi.http.pojo.CompetitionMsg;

import java.util.List;

/**
 * Competition reminders: the competition, what happened to the user's entry (type 0..5, see
 * CompetitionMsg) and when.
 */
public class CompetitionMsgAdapter extends BaseListViewAdapter {

    public CompetitionMsgAdapter(Context context, List<CompetitionMsg> datas) {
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
         * Field initialisers run after the super constructor, so itemView must already be set by
         * then.
         */
        TextView petName = itemView.findViewById(R.id.petName);
        TextView content = itemView.findViewById(R.id.content);
        TextView date = itemView.findViewById(R.id.date);
        View unread = itemView.findViewById(R.id.unread);

        Holder() {
            super(R.layout.msg_item);
            itemView.findViewById(R.id.icon).setVisibility(View.GONE);
        }

        @Override
        public void refreshData() {
            CompetitionMsg data = (CompetitionMsg) datas.get(position);
            // A non-numeric type throws NumberFormatException, and a type beyond the array's
            // length throws ArrayIndexOutOfBoundsException.
            int type = Integer.parseInt(data.type);
            String text = mContext.getResources().getStringArray(R.array.competition_msg_type)[type];
            // An invite's content is its state (0 refused, 1 accepted, 2 pending); a refusal's and
            // a venue's content is their text.
            if (type == 3) {
                // Example: type "3" with content "1" shows competition_msg_type[3] followed by
                // invite_state[1].
                text += mContext.getResources().getStringArray(R.array.invite_state)[Integer.parseInt(data.content)];
            } else if (type == 1 || type == 5) {
                text += data.content;
            }
            petName.setText(data.competitionName);
            content.setText(text);
            date.setText(data.date);
            // Any value other than "1", null included, hides the dot.
            unread.setVisibility("1".equals(data.unread) ? View.VISIBLE : View.GONE);
        }
    }
}
