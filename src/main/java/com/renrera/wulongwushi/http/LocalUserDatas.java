/*
 * Stores the signed-in user's name, password, raw "data" payload and its userId in shared
 * preferences, then reports the device's JPush registration id to the server. save is the only
 * public entry point, and it always ends by calling addPush. addPush builds a
 * {"data":{"registrationId":...}} body and queues a POST on the application's shared Volley queue.
 */
package com.renrera.wulongwushi.http;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.utils.LogUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalUserDatas {

	public static void save(String userName, String userPassword, JSONObject result) {
		SharePreferenceUtil.getInstance().put("USER_NAME", userName);
		SharePreferenceUtil.getInstance().put("USER_PASSWORD", userPassword);
		// The raw "data" string is stored before it is parsed, so USER_INFO is written even when
		// it is not valid JSON.
		SharePreferenceUtil.getInstance().put("USER_INFO", result.optString("data"));
		LogUtils.d("sky test", result.optString("data"));
		JSONObject job = null;
		try {
			job = new JSONObject(result.optString("data"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// If "data" is missing or is not a JSON object, job stays null and USER_ID is not written
		// by this call.
		if (job != null) {
			SharePreferenceUtil.getInstance().put("USER_ID", job.optString("userId"));
		}

		String registrationID = JPushInterface.getRegistrationID(WuLongWuShiApplication.getApplication());
		LogUtils.d("sky registrationID", registrationID);
		addPush(registrationID);
	}

	// Sends the JPush registration id to the server.
	private static void addPush(String registrationID) {
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("registrationId", registrationID);
		} catch (JSONException ee) {
			ee.printStackTrace();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String requestBody = jsonObject.toString();
		RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
		// The null body argument is superseded by the getBody override below, which sends the
		// prebuilt requestBody instead.
		JsonObjectRequest mJson = new JsonObjectRequest(Request.Method.POST, 
				"https://app.service.example/app/registrationSet", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("errorCode") == 9000) {
							JSONObject data = null;
							try {
								data = new JSONObject(response.optString("data"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return RequestHelper.getHead();
			};

			@Override
			public byte[] getBody() {
				try {
					// The body is sent as UTF-8 bytes of the JSON string built above.
					return requestBody.toString().getBytes("UTF-8");
				} catch (Exception uee) {
					return null;
				}
			}
		};
		// The request runs asynchronously, so save returns before the server answers.
		mQueue.add(mJson);
	}
}
