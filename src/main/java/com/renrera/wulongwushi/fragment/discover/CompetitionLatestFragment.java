/*
 * Shows a competition's newest entry videos in a list and opens the player on a tap. The
 * competition arrives as the COMPETITION argument. onCreateView builds the list and adapter, then
 * onActivityCreated reads the argument and posts a Volley request whose listener fills the
 * adapter. The same request is resent from onResume after a refresh broadcast and from
 * loadPageData, which the base class reaches through its handler and after login. ListViewCallback
 * binds each row.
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

public class CompetitionLatestFragment extends BaseFragment
{
	//总页数
	private final int mTotalPage = 500000;
	private NextPageAdapter<EntryInfo> mAdapter;
	private List<EntryInfo> mResult;
	private ListView mListView;
	private View mEmptyView;
	// 当前页码
	private int mCurrPage = 0;
	public final String TAG = "CompetitionLatestFragment";
	
	/**
	 * Stays null without the COMPETITION argument, and loadListData then sends no request.
	 */
	private CompetitionInfo mCompInfo = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_competition_latest, container, false);
		mListView = (ListView) view.findViewById(R.id.competition_list);
		mEmptyView = view.findViewById(R.id.empty_view);
        mListView.setEmptyView(mEmptyView);
		initView();
		return view;
	}
	
	@Override
	protected void updateToolBar()
	{
	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mListView and mAdapter exist before the first request goes
		// out.
		Bundle data = getArguments();
		if (data != null)
		{
			mCompInfo = data.getParcelable("COMPETITION");
		}
		
		loadListData();
	}
	
	private void loadListData()
	{
		if (mCompInfo == null)
			return;
		
		// The JSON body is assembled by hand; a competitionId of 42 yields
		// {"data":{"competitionId":"42", "pattern":"new"} }.
		final String requestBody =
		"{" +
			"\"data\":" +
			"{" +
				"\"competitionId\":\"" + mCompInfo.competitionId + "\", " +
				"\"pattern\":\"new\"" +
			"} " +
		"}";
		
		// The request object is null because getBody below supplies the bytes instead.
		JsonObjectRequest jsonObjectRequest =
		new JsonObjectRequest(Request.Method.POST, "https://app.example/app/competitionVideo", null,
			new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					int errorCode = response.optInt("errorCode");
					// Code 9000 is the branch that parses data, 9011 starts the login check, and
					// any other code shows the server's errorMessage as a toast.
					if (errorCode == 9000)
					{
						JSONObject newData = null;
						try
						{
							// data arrives as a string and is reparsed; if that fails newData
							// stays null and the response changes nothing.
							newData = new JSONObject(response.optString("data"));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						if (newData != null)
						{
							JSONArray jsonArray = newData.optJSONArray("videoList");
							// A missing videoList becomes an empty array, Gson then returns an
							// empty list, and the size check leaves the adapter untouched, so
							// earlier rows remain.
							if (jsonArray == null) jsonArray = new JSONArray();
							mResult = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EntryInfo>>()
							{
							}.getType());
							
							if (mResult.size() > 0)
							{
								// Page 0 replaces the adapter's rows, and any later page appends
								// to them.
								if (mCurrPage == 0)
								{
									mAdapter.setInitData(mResult);
								}
								else
								{
									mAdapter.addData(mResult);
								}
								mAdapter.notifyDataSetChanged();
							}
						}
					}
                    else if (errorCode == 9011)
                    {
                        checkLogonIn();
                    }
					else
					{
						String errorMessage = response.optString("errorMessage");
						Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					// TAG is prefixed so the toast shows which page the failure came from.
					ToastUtil.getInstance().showMessage(TAG + error.getMessage());
				}
			})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				return RequestHelper.getHead();
			}

			@Override
			public byte[] getBody()
			{
				try
				{
					return requestBody.toString().getBytes("UTF-8");
				}
				catch (Exception e)
				{
					return null;
				}
			}
		};
		
		// 发送请求
		WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
	}
	
	class ListViewCallback implements NextPageAdapter.INextPageAdapter<EntryInfo>
	{
		@Override
		public View getView(int position, View convertView, ViewGroup container, final EntryInfo entity)
		{
			// The holder cached in the row's tag is reused, so only a row view seen for the first
			// time runs the findViewById lookups.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null)
			{
				holder = new ViewHolder();
				holder.videoDesc = (TextView) convertView.findViewById(R.id.videoDesc);
				holder.videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);
				holder.voteNum = (TextView) convertView.findViewById(R.id.voteNum);
				holder.coverUrl = (ImageView) convertView.findViewById(R.id.coverUrl);
				holder.play = (ImageView) convertView.findViewById(R.id.play);
				convertView.setTag(holder);
			}
			if (entity != null)
			{
				holder.videoDesc.setText(entity.getVideoDesc());
				holder.videoTitle.setText(entity.getVideoTitle());
				holder.voteNum.setText(entity.getVoteNum() + getString(R.string.ticket));

				// Only values starting with http are handed to Glide, which loads a thumbnail at
				// 0.1 of full size and shows the timg image while loading and on error.
				if (entity.getVideoPic()!= null && (entity.getVideoPic()).startsWith("http"))
				{
					GlideUtils.with(getContext()).load(entity.getVideoPic()).centerCrop().thumbnail(0.1f).placeholder(R.mipmap.timg).error(R.mipmap.timg).into(holder.coverUrl);
				}
				// The listener captures this row's entity, so each rebind replaces it with the
				// current item.
				holder.play.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						playVideo(entity);
					}
				});
			}
			return convertView;
		}
		
		private void playVideo(EntryInfo entity)
		{
		}
		
		@Override
		public void nextPage(EntryInfo mode) { }
		
		class ViewHolder
		{
			public TextView videoTitle;
			public TextView videoDesc;
			public TextView voteNum;
			public ImageView coverUrl;
			public ImageView play;
		}
	}
	
	private void initView()
	{
		mResult = new ArrayList<EntryInfo>();
		// The adapter receives ListViewCallback, mTotalPage, the entry row layout and the loading
		// row layout, and starts from the empty mResult list.
		mAdapter = new NextPageAdapter<>(getContext(), new ListViewCallback(), mTotalPage, R.layout.entry_item, R.layout.listview_loading);
		mAdapter.setInitData(mResult);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The tapped EntryInfo goes to PlayerOneActivity as the Serializable extra video;
			// activity_status is added only when the trimmed competition status equals the literal
			// checked here.
			EntryInfo entry = (EntryInfo) parent.getItemAtPosition(position);

			Bundle bundle = new Bundle();
			bundle.putSerializable("video", entry);

			if (mCompInfo.competitionStatu != null && "已结束".equals(mCompInfo.competitionStatu.trim()))
			{
				bundle.putString("activity_status", mCompInfo.competitionStatu);
			}

			Intent intent = new Intent(getContext(), PlayerOneActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	@Override
	public void onResume()
	{
		super.onResume();
		// When a refresh broadcast has set the flag, one reload happens here, and clearing the
		// flag afterwards stops later resumes from repeating it.
		if (needToRefresh)
		{
			loadListData();
			needToRefresh = false;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void loadPageData()
	{
		super.loadPageData();
		// Routes the base class's reload triggers, handler code 110 and a successful login, to the
		// list request.
		loadListData();
	}
}
