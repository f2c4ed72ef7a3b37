/*
 * Shows one competition, received as a Parcelable "COMP_INFO" extra, and the teams entered in it.
 * onCreate binds the views and builds the list adapter. Each onResume refills the detail area from
 * mCompInfo and posts a team-list request. The response fills the list and adds a header with the
 * team count. It also overwrites mCompInfo.applyNum with the real count, which the play-button
 * limit check then reads. onCreate must run first, because the response handler uses mAdapter and
 * mTeamList.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.discover.CompetitionInfo;
import com.renrera.wulongwushi.entity.discover.TeamInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyCompetitionActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "ApplyCompetitionActivity";

    /**
     * Passed to the adapter as its page cap. ListViewCallback.nextPage does nothing, so no further
     * page is requested from here.
     */
    private final int mTotalPage = 500000; //假设最多50万页
    /**
     * Read only where loadTeamList chooses between init and append. Nothing in this class changes
     * it, so each response replaces the adapter's data.
     */
    private int mCurrPage = 0;

    private ImageView mBackButton;
    private ListView mTeamList;
    private LinearLayout mEmptyView;
    /**
     * Replaced by a new list on each successful parse, not appended to.
     */
    private List<TeamInfo> mTeamResult;
    private NextPageAdapter<TeamInfo> mAdapter;
    /**
     * Stays null when the intent has no extras. Both loaders and the play branch check for null
     * before use.
     */
    private CompetitionInfo mCompInfo = null;

    private ImageView mADImageView;
    private TextView mCompetitionTitle;
    private TextView mApplyTime;
    private TextView mVoteTime;
    private TextView mCompetitionStatus;
    private TextView mCompetitionDesc;
    private TextView mCheckMoreBtn;
    private TextView mPlayBtn;
    private TextView mApplyPeopleNum;
    /**
     * Assigned only when the list header is first inflated, so it is non-null whenever the header
     * text is set.
     */
    private TextView mApplyTeamTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_competition);

        mBackButton = (ImageView) findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(this);

        Bundle bu = getIntent().getExtras();
        if (bu != null) {
            mCompInfo = bu.getParcelable("COMP_INFO");
        }

        mTeamList = (ListView) findViewById(R.id.team_list);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);

        mADImageView = (ImageView) findViewById(R.id.ad_iv);
        mCompetitionTitle = (TextView) findViewById(R.id.competition_title);
        mApplyTime = (TextView) findViewById(R.id.competition_apply_time);
        mCompetitionStatus = (TextView) findViewById(R.id.competition_status);
        mCompetitionDesc = (TextView) findViewById(R.id.competition_desc);
        mCheckMoreBtn = (TextView) findViewById(R.id.check_more);
        mPlayBtn = (TextView) findViewById(R.id.play_btn);
        mPlayBtn.setOnClickListener(this);
        mApplyPeopleNum = (TextView) findViewById(R.id.apply_people_number);
        mVoteTime = (TextView) findViewById(R.id.vote_time);

        // The adapter is built here rather than in onResume, so repeated resumes reuse one adapter
        // and one data list.
        initTeamList();
    }

    private void initTeamList() {
        mTeamResult=new ArrayList<>();
        // Rows are bound through ListViewCallback.getView; the two layout ids are the row layout
        // and the loading-row layout.
        mAdapter = new NextPageAdapter<>(this,new ListViewCallback(),mTotalPage, R.layout.team_list_item,R.layout.listview_loading);
        mAdapter.setInitData(mTeamResult);
        mTeamList.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        // Both loads run on every resume, so coming back from another screen re-fetches the team
        // list and can update the header count.
        loadCompetitionArea();

        loadTeamList();
    }

    private void loadCompetitionArea() {
        if (mCompInfo != null) {
            final ImageView adImageView = mADImageView;
            // A 0.1-scale thumbnail loads first; the custom target sets whichever drawable arrives
            // on the captured ad ImageView.
            Glide.with(this).load(mCompInfo.competitionPic).fitCenter().thumbnail(0.1f)
                    .placeholder(R.mipmap.head_portrait_slected).error(R.mipmap.head_portrait_slected).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    adImageView.setImageDrawable(resource);
                }
            });

            mCompetitionTitle.setText(mCompInfo.competitionTitle);
            // Start and end are joined with " - ", for example "5.1 - 5.10", and then inserted
            // into the apply_time string resource.
            String applyTime = mCompInfo.applyStart + " - " + mCompInfo.applyEnd;
            mApplyTime.setText(getResources().getString(R.string.apply_time, applyTime));
            String voteTime = mCompInfo.voteStart + " - " + mCompInfo.voteEnd;
            mVoteTime.setText(getResources().getString(R.string.vote_time, voteTime));
            mCompetitionStatus.setText(mCompInfo.competitionStatu);
            mCompetitionDesc.setText(mCompInfo.competitionDesc);

            // A null applyNum counts as 0; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            int applyNumber = (mCompInfo.applyNum == null) ? 0 : Integer.valueOf(mCompInfo.applyNum);
            // Shown as applied/limit; applyNum "3" and teamLimit 10 give "3/10".
            String totalNumber = applyNumber + "/" + mCompInfo.teamLimit;

            mApplyPeopleNum.setText(getResources().getString(R.string.apply_number, totalNumber));
            // The check_more listener is set only here, so its onClick branch reads mCompInfo only
            // after this non-null check.
            mCheckMoreBtn.setOnClickListener(this);
        }
    }

    private void loadTeamList() {
        if (mCompInfo == null) return;

        // The body is a JSON string with the id under data.competitionId. getBody sends it because
        // the request passes no JSON object.
        final String requestBody ="{\"data\":{\"competitionId\":\"" + mCompInfo.competitionId + "\"} }";

        RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        mQueue.add(new JsonObjectRequest(Request.Method.POST, "https://api.example/app/teamList",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        // 9000 is the only code that updates the list. 9011 goes to checkLogonIn,
                        // and any other code shows the server's errorMessage.
                        if (errorCode == 9000) {
                            JSONObject json = null;

                            try {
                                // "data" comes back as a string and is parsed a second time. If
                                // parsing fails, the response is dropped without any message.
                                json = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (json == null) return;

                            JSONArray competitions = json.optJSONArray("teamList");
                            // A missing teamList is treated as empty. The size check below then
                            // skips all UI changes, so the list and empty view keep their state.
                            if (competitions == null) competitions = new JSONArray();
                            mTeamResult = new Gson().fromJson(competitions.toString(), new TypeToken<List<TeamInfo>>(){}.getType());

                            if (mTeamResult.size() > 0) {
                                // The header is added at most once per activity instance. Its team
                                // count and the count correction below follow every non-empty
                                // response.
                                if(mTeamList.getHeaderViewsCount() == 0) {
                                    // Inflated with no parent, then attached to the ListView as
                                    // its header view.
                                    View header = LayoutInflater.from(ApplyCompetitionActivity.this).inflate(R.layout.team_list_header, null);
                                    mApplyTeamTV = (TextView) header.findViewById(R.id.apply_team);
                                    mTeamList.addHeaderView(header);
                                }
                                mApplyTeamTV.setText(getResources().getString(R.string.apply_team, String.valueOf(mTeamResult.size())));

                                //当前的报名人数
                                int applyNumber = (mCompInfo.applyNum == null) ? 0 : Integer.valueOf(mCompInfo.applyNum);
                                // The team count from the server wins over applyNum. Example:
                                // applyNum "3" with 5 teams and teamLimit 10 shows "5/10" and
                                // sends a refresh broadcast. mCompInfo.applyNum takes the new
                                // count as well.
                                if (applyNumber != mTeamResult.size()) {
                                    applyNumber = mTeamResult.size();
                                    mCompInfo.applyNum = String.valueOf(applyNumber);
                                    String totalNumber = applyNumber + "/" + mCompInfo.teamLimit;

                                    mApplyPeopleNum.setText(getResources().getString(R.string.apply_number, totalNumber));

                                    sendRefreshBroadcast();
                                }

                                // The list becomes visible and the empty view is hidden only when
                                // at least one team came back.
                                mEmptyView.setVisibility(View.GONE);
                                mTeamList.setVisibility(View.VISIBLE);
                                if (mCurrPage == 0) {
                                    mAdapter.setInitData(mTeamResult);
                                } else {
                                    mAdapter.addData(mTeamResult);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (errorCode == 9011) {
                            // checkLogonIn comes from BaseActivity.
                            checkLogonIn();

                        } else {
                            String errormsg = response.optString("errorMessage");
                            Toast.makeText(ApplyCompetitionActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures show the TAG followed by the Volley message as a toast.
                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                // Every request carries the shared headers from RequestHelper.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    // If UTF-8 encoding fails, the exception is swallowed and a null body is
                    // returned.
                    body = requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                }
                return body;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.check_more:
                String url = mCompInfo.competitionPage;
                // A blank URL, or one not starting with "http", makes the click do nothing.
                if (url != null && !"".equals(url.trim()) && url.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // WebActivity receives the page URL and the competition title as its "url" and
                    // "title" extras.
                    bundle.putString("title", mCompInfo.competitionTitle);
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.play_btn:
                // Users for whom isVIP is false get showNormalDialog instead of the entry form.
                if (isVIP()) {
                    if (mCompInfo != null) {
                        //报名人数已满
                        if (mCompInfo.applyNum != null && mCompInfo.teamLimit <= Integer.parseInt(mCompInfo.applyNum)) {
                            Toast.makeText(this, getResources().getString(R.string.competition_max), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent intent = new Intent(this, ReleaseCompetitionActivity.class);
                        Bundle bundle = new Bundle();
                        // ReleaseCompetitionActivity receives the id and title under these two
                        // keys.
                        bundle.putString("COMPETITION_ID", mCompInfo.competitionId);
                        bundle.putString("COMPETITION_TITLE", mCompInfo.competitionTitle);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    showNormalDialog();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume, so each visible period is reported as a
        // start and an end.
        MobclickAgent.onPause(this);
    }

    /**
     * Binds one TeamInfo to one recycled row. It gives NextPageAdapter no next-page behaviour.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<TeamInfo> {
        @Override
        public void nextPage(TeamInfo entity) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent, TeamInfo entity) {
            // The view passed in is assumed to be inflated and non-null. Its tag caches the three
            // TextViews so findViewById runs once per row view.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();

                holder.mTeamName = (TextView) view.findViewById(R.id.team_name);
                holder.mTeamMember = (TextView) view.findViewById(R.id.team_member);
                holder.mTeamTime = (TextView) view.findViewById(R.id.team_time);
                view.setTag(holder);
            }

            // A null entity leaves the recycled row showing whatever it showed before.
            if (entity != null) {
                holder.mTeamName.setText(entity.teamName);

                // With a null competitorList the member line is not rewritten, so a reused row
                // keeps the previous team's members.
                if (entity.competitorList != null) {
                    String member = "";
                    // Names are joined with "、": ["A", "B", "C"] gives "A、B、C". An empty first
                    // name means the next name is added without a separator.
                    for (int i = 0; i < entity.competitorList.size(); i++) {
                        if ("".equals(member)) {
                            member = entity.competitorList.get(i).competitorName;
                        } else {
                            member = member + "、" + entity.competitorList.get(i).competitorName;
                        }
                    }

                    holder.mTeamMember.setText(getResources().getString(R.string.team_member, member));
                }

                // The time string is shown as received, with no formatting.
                holder.mTeamTime.setText(entity.time);
            }

            return view;
        }

        class ViewHolder {
            public TextView mTeamName;
            public TextView mTeamMember;
            public TextView mTeamTime;
        }
    }
}
