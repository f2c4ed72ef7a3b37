/*
 * Loads a competition's ranked video list and shows it in a ListView backed by NextPageAdapter.
 * The CompetitionInfo arrives as the "COMPETITION" parcelable argument in onActivityCreated.
 * loadListData then POSTs its id with pattern "rank" through the application's Volley queue. The
 * response handler parses data.videoList with Gson into EntryInfo objects, which replace or extend
 * the adapter's list. The inner ListViewCallback binds the rows, and tapping a row opens
 * PlayerOneActivity with that entry. Reloads also happen from onResume when the inherited
 * needToRefresh flag is set, and from loadPageData.
 */
package com.renrera.wulongwushi.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.EntryInfo;
import com.renrera.wulongwushi.entity.discover.CompetitionInfo;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.android.exoplayer2.demo.PlayerOneActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionRankFragment extends BaseFragment {
    public final String TAG = "CompetitionRankFragment";

    private ListView mListView;
    private NextPageAdapter<EntryInfo> mAdapter;
    private View mEmptyView;

    /**
     * Passed to NextPageAdapter as its third constructor argument; nothing else in this class
     * reads it.
     */
    private final int mTotalPage = 500000;
    /**
     * Zero makes a non-empty successful response replace the adapter's data; any other value
     * appends instead.
     */
    private int mCurrPage = 0;

    /**
     * Holds the most recently parsed page; initView starts it as an empty list so the adapter has
     * data before the first response.
     */
    private ArrayList<EntryInfo> mResult = null;
    /**
     * Stays null until the arguments supply it, and loadListData does nothing while it is null.
     * The item click handler reads it without a null check, relying on rows only existing after a
     * load that required it.
     */
    private CompetitionInfo mCompInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_competition_latest,
                container, false);
        mListView = (ListView) view.findViewById(R.id.competition_list);
        mEmptyView = view.findViewById(R.id.empty_view);
        // The ListView shows mEmptyView while the adapter reports no items, for example before the
        // first response or when the ranking comes back empty.
        mListView.setEmptyView(mEmptyView);

        // initView must run after mListView is assigned, since it sets the adapter on it.
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getParcelable returns null when the key is absent, which leaves mCompInfo null and turns
        // loadListData into a no-op.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCompInfo = (CompetitionInfo) bundle.getParcelable("COMPETITION");
        }
        loadListData();
    }

    /**
     * Sends a single POST and returns at once; the list changes later, inside Volley's response
     * callbacks.
     */
    private void loadListData() {
        if (mCompInfo == null) {
            return;
        }

        // 排行榜传pattern=rank
        final StringBuffer requestBody = new StringBuffer();
        // The body is built by hand, with competitionId inserted verbatim between quotes; for id
        // 42 it becomes {"data":{"competitionId":"42", "pattern":"rank"} }.
        requestBody.append("{\"data\":{\"competitionId\":")
                .append("\"")
                .append(mCompInfo.competitionId)
                .append("\"")
                .append(", \"pattern\":")
                .append("\"rank\"")
                .append("} }");
        // The JSON request argument is null because getBody below supplies the bytes instead.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.service.example/app/competitionVideo", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int errorCode = jsonObject.optInt("errorCode");
                        // Only errorCode 9000 is handled as success; 9011 goes to checkLogonIn and
                        // every other code shows the server's errorMessage as a toast. optInt
                        // returns 0 when the field is missing, which falls through to the toast
                        // branch.
                        if (errorCode == 9000) {
                            JSONObject data = null;
                            try {
                                // optString yields an empty string when data is missing, and
                                // parsing that throws, so data stays null and the response is
                                // ignored. A nested object is re-parsed from its string form.
                                data = new JSONObject(jsonObject.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                JSONArray jsonArray = data.optJSONArray("videoList");
                                // A missing videoList becomes an empty array, so Gson returns an
                                // empty list rather than null and the size check below cannot fail
                                // on null.
                                if (jsonArray == null) jsonArray = new JSONArray();
                                mResult = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EntryInfo>>() {
                                }.getType());
                                // An empty page leaves the adapter's current rows untouched
                                // instead of clearing them.
                                if (mResult.size() > 0) {
                                    if (mCurrPage == 0) {
                                        mAdapter.setInitData(mResult);
                                    } else {
                                        mAdapter.addData(mResult);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String failedReason = jsonObject.optString("errorMessage");
                            Toast.makeText(getContext(), failedReason, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures only show a toast prefixed with TAG; the list keeps
                // its previous contents.
                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are taken from RequestHelper when Volley sends the request, not when it
                // is built.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // UTF-8 is a charset every Java platform must support, so the null branch is
                    // not expected to run.
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Adding the request to the application-wide queue is what actually sends it.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Creates the adapter over an empty list, with ListViewCallback binding rows, entry_item as
     * the row layout and listview_loading as the last layout argument.
     */
    private void initView() {
        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<EntryInfo>(getContext(),
                new ListViewCallback(), mTotalPage,
                R.layout.entry_item,
                R.layout.listview_loading
        );
        mAdapter.setInitData(mResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void updateToolBar() {

    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked entry is read back from the adapter and passed to the player as the
            // Serializable "video" extra.
            EntryInfo info = (EntryInfo) parent.getItemAtPosition(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable("video", info);
            // activity_status is added only when the trimmed competition status equals 已结束, so the
            // player receives that extra for this status alone.
            if (mCompInfo.competitionStatu != null
                    && "已结束".equals(mCompInfo.competitionStatu.trim())) {
                bundle.putString("activity_status", mCompInfo.competitionStatu);
            }

            Intent intent = new Intent(getContext(), PlayerOneActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Binds EntryInfo rows for NextPageAdapter using a view holder; nextPage is an empty
     * implementation.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<EntryInfo> {

        @Override
        public View getView(final int position, View contentView, ViewGroup parent,
                            final EntryInfo info) {
            // contentView must be non-null because getTag is called on it directly. The holder
            // stored in its tag lets recycled rows skip the findViewById lookups.
            ListViewCallback.ViewHolder viewHolder = (ListViewCallback.ViewHolder) contentView.getTag();
            if (viewHolder == null) {
                viewHolder = new ListViewCallback.ViewHolder();
                viewHolder.videoDesc = (TextView) contentView.findViewById(R.id.videoDesc);
                viewHolder.videoTitle = (TextView) contentView.findViewById(R.id.videoTitle);
                viewHolder.voteNum = (TextView) contentView.findViewById(R.id.voteNum);
                viewHolder.coverUrl = (ImageView) contentView.findViewById(R.id.coverUrl);
                viewHolder.play = (ImageView) contentView.findViewById(R.id.play);
                contentView.setTag(viewHolder);
            }

            // A null entry leaves the recycled row showing whatever it held before.
            if (info != null) {
                viewHolder.videoDesc.setText(info.getVideoDesc());
                viewHolder.videoTitle.setText(info.getVideoTitle());
                // The vote count is concatenated with the localized ticket string, so 12 becomes
                // "12" followed by that suffix.
                viewHolder.voteNum.setText(info.getVoteNum() + getString(R.string.ticket));
                // Only URLs starting with "http" are loaded through Glide, first as a 10%
                // thumbnail, with timg as both placeholder and error image. Any other value leaves
                // the ImageView unchanged.
                if (info.getVideoPic() != null && info.getVideoPic().startsWith("http")) {
                    GlideUtils.with(getContext())
                            .load(info.getVideoPic())
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.mipmap.timg)
                            .error(R.mipmap.timg)
                            .into(viewHolder.coverUrl);
                }
                // A new listener is created on each bind and captures this row's entry, so a
                // recycled row never refers to the entry it showed before.
                viewHolder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(info);
                    }
                });
            }

            return contentView;
        }

        @Override
        public void nextPage(EntryInfo objects) {

        }

        private void playVideo(EntryInfo info) {
        }

        class ViewHolder {
            public TextView videoDesc;
            public TextView videoTitle;
            public TextView voteNum;
            public ImageView coverUrl;
            public ImageView play;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // needToRefresh comes from the base class; it triggers one reload and is then cleared, so
        // later resumes do not reload again.
        if (needToRefresh) {
            loadListData();
            needToRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void loadPageData() {
        // Runs the base class's page loading first, then fetches the ranking.
        super.loadPageData();
        loadListData();
    }
}
