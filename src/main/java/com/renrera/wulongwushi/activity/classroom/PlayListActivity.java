/*
 * Lists the courses of one of three columns, picked by the video_column extra, and reloads them on
 * pull-to-refresh or on an in-app refresh broadcast. The column index chooses the request body,
 * the Volley response replaces mList through Gson, and GeneralAdapter draws mList. A pull refresh
 * passes mHandler into the load, so the reply or error sends a message that closes the header;
 * plain loads pass null. Tapping a row plays it for VIP users or free courses, and otherwise shows
 * the base class dialog.
 */
package com.renrera.wulongwushi.activity.classroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.entity.classroom.VideoItem;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListActivity extends BaseActivity {

	public final static String TAG = PlayListActivity.class.getSimpleName();

	/**
	 * These values index requestBody in loadListDataByRefresh, so their order must match that
	 * array.
	 */
	private static final int COLUME_COLL = 0; // 推荐课程
	private static final int COLUME_NEW = 1; // 最新课程
	private static final int COLUME_FREE = 2; // 免费课程
	/**
	 * Read once from the extras in onCreate. It sets the title and, on every request, chooses the
	 * body.
	 */
	private int mWhichColumn;

	private ListView mListViewCursors;
	private ArrayList<VideoItem> mList;
	private GeneralAdapter generalAdapt;

	private PtrClassicFrameLayout mPtrClassicFrameLayout;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolBarContentView(R.layout.layout_playelist);

		mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.palylist_ptr_layout);

		// 刷新界面
		initPtrParameter();

		mListViewCursors = (ListView) findViewById(R.id.cursors);

		mListViewCursors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// The position indexes mList directly, which matches what the adapter draws
				// because getItem reads the same list.
				VideoItem item = mList.get(position);

				// Any nonzero isFree counts as free here, while the row badge shows only for 1.
				if(isVIP() || item.isFree != 0) {
					Intent intent = new Intent(PlayListActivity.this, PlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("video_item", item);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					showNormalDialog();
				}
			}
		});

		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when the key is absent, which selects the first column.
		mWhichColumn = bundle.getInt("video_column");

		String title = "";
		if (mWhichColumn == COLUME_COLL) {
			title = getResources().getString(R.string.boutique_recommend);
		} else if (mWhichColumn == COLUME_NEW) {
			title = getResources().getString(R.string.latest_class);
		} else if (mWhichColumn == COLUME_FREE) {
			title = getResources().getString(R.string.free_class);
		} else {
			// An unknown column leaves the title empty.
			title = "";
		}
		showToolBarTitle(title, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		generalAdapt = new GeneralAdapter();
		mListViewCursors.setAdapter(generalAdapt);

		loadListData();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renrera.wulongwushi.need_to_refresh");
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// within the app reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
	}

	// 初始化PtrClassicFrameLayout（下拉刷新）
	private void initPtrParameter() {
		// 是否防止在水平移动的过程中触发下来刷新
		mPtrClassicFrameLayout.disableWhenHorizontalMove(true);
		// 通过解决设置最后一次刷新的时间来实现。
		mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);

		//自定义抗压系数
		mPtrClassicFrameLayout.setResistance(1.7f);
		//自定义参数
		mPtrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        //自定义放开刷新，回弹到刷新高度的时间(毫秒)
		mPtrClassicFrameLayout.setDurationToClose(200);
		//Header消失动画的时间（毫秒）
		mPtrClassicFrameLayout.setDurationToCloseHeader(1000);
		//松手后刷新
		mPtrClassicFrameLayout.setPullToRefresh(false);
		//刷新时保持头部
		mPtrClassicFrameLayout.setKeepHeaderWhenRefresh(true);

		// checkCanDoRefresh decides whether a pull may start. onRefreshBegin starts the request
		// with mHandler, so the header closes when the reply or error arrives.
		mPtrClassicFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return onRefreshStatus();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onRefreshFinish(mHandler);
			}
		});
	}

	public boolean onRefreshStatus() {
		// A pull is allowed only when the first visible row sits flush with the top. With no rows
		// getChildAt(0) is null, so pulling is refused.
		if (mListViewCursors != null && (mListViewCursors.getChildAt(0) != null && mListViewCursors.getChildAt(0).getTop() == 0)) {
			return true;
		}
		return false;
	}

	public void onRefreshFinish(Handler handler) {
		// 请求网络
		loadListDataByRefresh(handler);
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on the
	 * main looper. Any message, whatever its what value, closes the refresh header.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPtrClassicFrameLayout.refreshComplete();
		}
	};

	@Override
	protected void loadPageData() {
		super.loadPageData();

		loadListData();
	}

	private class GeneralAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mList stays null until the first successful response, and until then the list shows
			// no rows.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public VideoItem getItem(int position) {
			return mList == null ? null : (VideoItem) mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder itemHolder;

			if (convertView == null) {
				itemHolder = new Holder();
				convertView = View.inflate(PlayListActivity.this, R.layout.video_view_item_list, null);
				itemHolder.courseImage = (ImageView) convertView.findViewById(R.id.coursor_image);
				itemHolder.courseName = (TextView) convertView.findViewById(R.id.cursor_name);
				itemHolder.courseDetails = (TextView) convertView.findViewById(R.id.cursor_details);
				itemHolder.courseFree = (TextView) convertView.findViewById(R.id.cursor_free);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (Holder) convertView.getTag();
			}

			if (mList != null && mList.size() > 0) {
				VideoItem item = mList.get(position);
				// Only URLs starting with "http" are loaded into the image.
				if (item.screenPicPath != null && item.screenPicPath.startsWith("http")) {
					GlideUtils.with(PlayListActivity.this).load(item.screenPicPath).centerCrop().thumbnail(0.1f).into(itemHolder.courseImage);
				}
				itemHolder.courseName.setText(item.courseName);
				itemHolder.courseDetails.setText(item.courseDetail);

				// The free badge shows only for isFree equal to 1, unlike the click check in
				// onCreate.
				if(item.isFree==1) {
					itemHolder.courseFree.setVisibility(View.VISIBLE);
				} else {
					itemHolder.courseFree.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	private class Holder {
		ImageView courseImage;
		TextView courseName;
		TextView courseDetails;
		TextView courseFree;
	}

	// 请求课程列表
	private void loadListData() {
		// Passing null means no message is sent to close the refresh header.
		loadListDataByRefresh(null);
	}

	private void loadListDataByRefresh(final Handler handler) {
		// request bodies indexed by column: recommended, newest, free
		final String requestBody[]= {"{\"data\":{"
        + "\"isGoodness\":\"1\""
        + "}}", "{\"data\":{"
                		+ "\"isNew\":\"1\""
                		+ "}}", "{\"data\":{"
                		+ "\"isFree\":\"1\""
                		+ "}}"
		};

		// getBody picks requestBody[mWhichColumn]: 0 sends isGoodness, 1 sends isNew and 2 sends
		// isFree. Any other index throws inside the try, and getBody returns null.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.courses.example/app/course", null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				//关闭刷新
				if (handler != null){
					// Sent before errorCode is checked, so the header closes whatever the reply
					// says.
					handler.sendEmptyMessage(0);
				}

				int ret = response.optInt("errorCode");

				// 9000 reads data and 9011 hands off to checkLogonIn; any other code, including a
				// missing one read as 0, shows errorMessage.
				if (ret == 9000) {
					JSONObject result = null;
					try {
						result = new JSONObject(response.optString("data"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (result != null) {
						// The old rows are cleared and then the reference is replaced by the Gson
						// list. If data fails to parse, this block is skipped and mList keeps its
						// old rows.
						if(mList != null) {
							mList.clear();
						}

						JSONArray json_tems = result.optJSONArray("courseList");
						// A missing courseList becomes an empty array, so the adapter then shows
						// no rows.
						if (json_tems == null) json_tems = new JSONArray();
						Gson gson = new Gson();
						mList = gson.fromJson(json_tems.toString(), new TypeToken<List<VideoItem>>() {
						}.getType());

						generalAdapt.notifyDataSetChanged();
					}

				} else if(ret == 9011) {
					checkLogonIn();
				} else {
					String errorMessage = response.optString("errorMessage");
					Toast.makeText(PlayListActivity.this.getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the refresh header is closed; the list keeps its rows and no
				// message is shown.
				if (handler != null){
					handler.sendEmptyMessage(0);
				}
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
			    return RequestHelper.getHead();
			}

			@Override
			public byte[] getBody() {
				try {
					return requestBody[mWhichColumn].toString().getBytes("UTF-8");
				} catch (Exception uee) {
					return null;
				}
			}
		};
		
		WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, even though the filter registered in onCreate only
			// admits this action.
			if ("com.renrera.wulongwushi.need_to_refresh".equals(intent.getAction())) {
				loadListData();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; until this call a broadcast can still trigger
		// loadListData.
		unregisterReceiver(mBroadcastReceiver);
	}
}
