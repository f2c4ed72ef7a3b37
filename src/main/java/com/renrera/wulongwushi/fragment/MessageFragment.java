/*
 * Builds the message categories from the index-aligned TARGETS, ICONS and COUNTS arrays plus two
 * string arrays, and shows them in a ListView through ListAdapter. loadCounts sends one request
 * per category and stores the length of the returned list as that row's badge number. It runs from
 * loadPageData and again on every onResume, so the counts are fetched anew each time the tab comes
 * back. A tap opens the row's activity with the row's item as the "message" extra.
 */
package com.renrera.wulongwushi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.message.CompetitionMsgListActivity;
import com.renrera.wulongwushi.activity.message.FansMsgListActivity;
import com.renrera.wulongwushi.activity.message.MessageListActivity;
import com.renrera.wulongwushi.activity.message.MessageMsgListActivity;
import com.renrera.wulongwushi.activity.message.NoticeListActivity;
import com.renrera.wulongwushi.customize.ListAdapter;
import com.renrera.wulongwushi.entity.MessageItemInfo;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.utils.AppConfigure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message tab: one row per message category with the number of messages it holds; a row
 * opens the category's list. The first three open MessageListActivity, which picks its list by
 * the keyword in the title (点赞, 评论, 被@).
 */
public class MessageFragment extends BaseFragment {

    /**
     * TARGETS, ICONS and COUNTS are all read by the same index. A new category needs an entry in
     * each of them, and message_titles and message_contents need at least as many entries.
     */
    private static final Class[] TARGETS = {MessageListActivity.class, MessageListActivity.class,
            MessageListActivity.class, MessageMsgListActivity.class, FansMsgListActivity.class,
            CompetitionMsgListActivity.class, NoticeListActivity.class};
    private static final int[] ICONS = {R.mipmap.give_normal, R.drawable.msg_comment, R.drawable.msg_at,
            R.drawable.msg_remind, R.drawable.msg_fans, R.drawable.msg_competition, R.drawable.msg_notice};
    /**
     * The endpoint and list key whose length is each category's count.
     */
    private static final String[][] COUNTS = {{"messageLike", "commList"}, {"messageComm", "commList"},
            {"messageReply", "replyList"}, {"message", "messages"}, {"fans", "fansList"},
            {"competitionInform", "list"}, {"statement", "noticeInfoList"}};

    /**
     * Shared by the adapter, the click handler and loadCounts. loadCounts reads it by index, so
     * onCreateView must have filled it before any counts load.
     */
    private List<MessageItemInfo> mItems = new ArrayList<>();
    private ListAdapter<MessageItemInfo> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        String[] titles = getResources().getStringArray(R.array.message_titles);
        String[] contents = getResources().getStringArray(R.array.message_contents);
        // Cleared first so that a recreated view does not append a second set of rows to the same
        // list.
        mItems.clear();
        for (int i = 0; i < TARGETS.length; i++) {
            MessageItemInfo item = new MessageItemInfo();
            item.icon = ICONS[i];
            item.title = titles[i];
            item.content = contents[i];
            mItems.add(item);
        }
        mAdapter = new ListAdapter<>(mItems, new ListAdapter.IListAdapter<MessageItemInfo>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent, MessageItemInfo item) {
                if (convertView == null) {
                    // Rows are recycled through convertView, so every field, the badge visibility
                    // included, is set again on each call.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_category_item, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.icon);
                ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
                ((TextView) convertView.findViewById(R.id.content)).setText(item.content);
                TextView num = convertView.findViewById(R.id.num);
                num.setText(String.valueOf(item.num));
                // A count of 0 hides the badge; for example, an empty fansList leaves the fans row
                // without a number.
                num.setVisibility(item.num > 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        });
        ListView listView = rootView.findViewById(R.id.message_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), TARGETS[position]);
                // The clicked position also indexes TARGETS, because the rows were built in that
                // order.
                intent.putExtra("message", mItems.get(position));
                startActivity(intent);
            }
        });
        return rootView;
    }

    private void loadCounts() {
        for (int i = 0; i < COUNTS.length; i++) {
            final MessageItemInfo item = mItems.get(i);
            final String listKey = COUNTS[i][1];
            // Each request posts the same body, with requestId "0", to its category's endpoint.
            // The seven answers arrive independently and in any order.
            NetHelper.newInstance().post(AppConfigure.getUrl(COUNTS[i][0]), "{\"data\":{\"requestId\":\"0\"}}", new NetHelper.OnRequestListener() {
                @Override
                public void onSuccess(JSONObject res, Object o) {
                    JSONObject data = res.optJSONObject("data");
                    // A missing data object or list counts as 0; for example, a data.commList with
                    // 5 entries sets the row's num to 5.
                    JSONArray list = data == null ? null : data.optJSONArray(listKey);
                    item.num = list == null ? 0 : list.length();
                    // The item is the same object held in mItems, so changing num and notifying
                    // the adapter redraws that row's badge.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(VolleyError error, int errorCode) {
                }

                @Override
                public void onComplete(boolean isSuccess) {
                }
            });
        }
    }

    @Override
    protected void updateToolBar() {
        if (mToolBar != null) {
            // The message tab hides the search view, the navigation icon and the home tabs, and
            // shows its own title instead.
            mSearch.setVisibility(View.GONE);
            mToolBar.setNavigationIcon(null);
            deleteHomeTabLayout();
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(getResources().getString(R.string.message));
        }
    }

    @Override
    protected void loadPageData() {
        loadCounts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badges are fetched again each time the fragment resumes, for example after returning
        // from a category's list.
        loadCounts();
    }
}
