/*
 * Shows a list of circles in a ListView filled from a locally built list, with no network call.
 * getData builds a single SheQuanItemInfo and adds that same instance ten times, so every row
 * shows the same content. initListView hands the list to ListAdapter with this activity as the row
 * callback, and getView binds each row through a view holder cached in the row's tag.
 */
package com.renrera.wulongwushi.activity.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.customize.ListAdapter;
import com.renrera.wulongwushi.entity.SheQuanItemInfo;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own ListAdapter row callback, so the adapter calls back into getView below.
 */
public class ConcernCircleActivity extends BaseActivity implements ListAdapter.IListAdapter<SheQuanItemInfo> {

    private ListAdapter<SheQuanItemInfo> mAdapter;
    /**
     * Ten references to one shared item; a change to that item shows in every row.
     */
    private List<SheQuanItemInfo> mResult;
    private TextView mTitleView;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_concern_circle);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConcernCircleActivity.this.finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.concern_circle));

        mListView = (ListView) findViewById(R.id.quanzi_list);
        // getData must run first: initListView builds the adapter around mResult, which is still
        // null until getData assigns it.
        getData();
        initListView();
    }

    private void getData(){
        mResult = new ArrayList<>();
        SheQuanItemInfo sheQuanItemInfo = new SheQuanItemInfo();
        sheQuanItemInfo.setIconUrl("");
        sheQuanItemInfo.setTitle("狮子舞");
        sheQuanItemInfo.setDescripion("由西域传入的假形舞蹈");
        sheQuanItemInfo.setCommentNumber(234);

        // The same object is added on each pass, giving ten rows.
        for(int index = 0;index<10;index++){
            mResult.add(sheQuanItemInfo);
        }
    }

    private void initListView(){
        mAdapter = new ListAdapter<SheQuanItemInfo>(mResult,this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Inflates circle_item only when there is no view to reuse; otherwise it takes the cached
     * holder from the tag, then fills the row from mResult at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup, SheQuanItemInfo sheQuanItemInfo) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(this).inflate(R.layout.circle_item,null);
            viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.quanzi_title);
            viewHolder.description = (TextView) convertView.findViewById(R.id.quanzi_des);
            viewHolder.commentNumber = (TextView) convertView.findViewById(R.id.comment);
            viewHolder.focusStatus = (TextView) convertView.findViewById(R.id.focus_staus);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row data is looked up in mResult by position.
        SheQuanItemInfo sheQuanItemInfoTemp = mResult.get(position);
        if(sheQuanItemInfoTemp != null){
            GlideUtils.with(getApplicationContext()).load(sheQuanItemInfoTemp.getIconUrl()).placeholder(R.mipmap.head_portrait_slected).into(viewHolder.icon);
            viewHolder.title.setText(sheQuanItemInfoTemp.getTitle());
            viewHolder.description.setText(sheQuanItemInfoTemp.getDescripion());
            // Appending "" turns the int into text, so setText shows the number instead of
            // treating it as a string resource id.
            viewHolder.commentNumber.setText(sheQuanItemInfoTemp.getCommentNumber() + "");
            // The focus label is hidden on every row of this list.
            viewHolder.focusStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView description;
        public TextView commentNumber;
        public TextView focusStatus;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
