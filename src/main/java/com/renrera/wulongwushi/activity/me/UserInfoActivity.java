/*
 * Lets the user edit their profile. onCreate sets up the toolbar, form fields and click handlers,
 * then fills the form from the UserInfo passed in the launching Intent. Tapping save checks the
 * form and copies the values into the nick, real and sig fields. If no picture was picked, it
 * posts them at once; otherwise it uploads the picked avatar first and posts the same stored
 * values from onFinishUploadPic with the returned URL. updateUserInfo sends a JSON edit request
 * through the application's Volley queue and, on the success code, broadcasts a refresh and closes
 * the screen.
 */
package com.renrera.wulongwushi.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.UploadPicActivity;
import com.renrera.wulongwushi.customize.FontEditText;
import com.renrera.wulongwushi.entity.UserInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.LogUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends UploadPicActivity implements View.OnClickListener{

	private static final String TAG = "UserInfoActivity";
	private TextView mTitleView;

	private CircleImageView iv_photo;
	private EditText nickname,real_name;
	private TextView phone_number;
	private RadioGroup radio_group;
	private RadioButton radio_male,radio_female;
	private UserInfo userInfo;
	private TextView right_btn;
	private FontEditText input_signature;
	private View change_password_layout,phone_number_layout;
	private ImageView iv_right_arrow,iv_right_arrow_phone;
	private String sex;
	private String path = null;
	String nick = null;
	String real = null;
	String sig = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolBarContentView(R.layout.activity_user_info);
		mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView = mToolBar.findViewById(R.id.title);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText(getResources().getString(R.string.personal_info));
		right_btn = mToolBar.findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText(getResources().getString(R.string.save));
		right_btn.setOnClickListener(this);
		input_signature = (FontEditText) findViewById(R.id.input_signature);
		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
		iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
		nickname = (EditText) findViewById(R.id.nickname);
		real_name = (EditText) findViewById(R.id.real_name);
		phone_number = (TextView) findViewById(R.id.phone_number);
		iv_right_arrow_phone = (ImageView) findViewById(R.id.iv_right_arrow_phone);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		radio_male = (RadioButton) findViewById(R.id.radio_male);
		radio_female = (RadioButton) findViewById(R.id.radio_female);
		phone_number_layout = findViewById(R.id.phone_number_layout);
		phone_number_layout.setOnClickListener(this);
		// sex follows every check change, so save sends the last chosen button; the setChecked
		// calls in initView also fire this listener.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radio_female){
					sex = "女";
				} else if(checkedId == R.id.radio_male){
					sex = "男";
				}
			}
		});
		// The profile comes only from the "user" extra; when it is missing the form stays empty
		// and later uses of the phone number fall back to null.
		userInfo = getUserInfo();
		change_password_layout = findViewById(R.id.change_password_layout);
		change_password_layout.setOnClickListener(this);
		if(userInfo != null) {
			initView();
		}
	}

	/**
	 * getSerializableExtra returns null when the extra is absent, so both a missing intent and a
	 * missing extra yield null.
	 */
	private UserInfo getUserInfo() {
		Intent intent = getIntent();
		if(intent != null) {
			UserInfo user = (UserInfo) intent.getSerializableExtra("user");
			return user;
		}
		return null;
	}

	/**
	 * Empty profile values leave the matching views as the layout set them instead of writing
	 * blank text.
	 */
	private void initView() {

		if (!TextUtils.isEmpty(userInfo.getIcon())) {
			GlideUtils.with(this)
					.load(userInfo.getIcon())
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter()
					.thumbnail(0.1f)
					.placeholder(R.mipmap.sign_in_head_portrait_selected)
					.error(R.mipmap.sign_in_head_portrait_selected)
					.into((drawable, bitmap) -> iv_photo.setImageDrawable(drawable));
		}
		if (!TextUtils.isEmpty(userInfo.getPetName())) {
			nickname.setText(userInfo.getPetName());
		}
		if (!TextUtils.isEmpty(userInfo.getRealName())) {
			real_name.setText(userInfo.getRealName());
		}
		phone_number.setText(userInfo.getMobileNo());
		if(!TextUtils.isEmpty(userInfo.getSignature())) {
			input_signature.setText(userInfo.getSignature());
			// Puts the cursor after the last character of the loaded signature.
			input_signature.setSelection(userInfo.getSignature().length());
		}
		// sex keeps the stored value even when it is null; String.valueOf at save time then turns
		// a null into the text "null".
		sex = userInfo.getSex();
		if(userInfo.getSex() != null && !TextUtils.isEmpty(userInfo.getSex())) {
			// Any non-empty value other than the male literal checks the female button, and the
			// listener then replaces sex with the female literal.
			if (userInfo.getSex().equals("男")) {
					radio_male.setChecked(true);
			} else {
				radio_female.setChecked(true);
			}
		}

	}

	/**
	 * Stops at the first failed check, shows a toast and returns false, checking the nickname
	 * before the real name. Length limits apply to the trimmed text: "  abc  " counts as 3 and
	 * passes, though the untrimmed text is what gets sent. The nickname may be at most 10
	 * characters and the real name at most 4. The signature is optional and never blocks saving.
	 */
	private boolean saveUserinfo() {
		Editable editable;
		editable = nickname.getText();
		if(editable == null) {
			Toast.makeText(UserInfoActivity.this , getResources().getString(R.string.nick_not_empty),Toast.LENGTH_SHORT).show();
			return false;
		}
		nick = editable.toString();
		if(TextUtils.isEmpty(nick)) {
			Toast.makeText(UserInfoActivity.this , getResources().getString(R.string.nick_not_empty),Toast.LENGTH_SHORT).show();
			return false;
		}
		if(nick.trim().length() > 10) {
			Toast.makeText(UserInfoActivity.this , "昵称长度不能大于10",Toast.LENGTH_SHORT).show();
			return false;
		}
		editable = real_name.getText();
		if(editable == null) {
			Toast.makeText(UserInfoActivity.this , getResources().getString(R.string.real_not_empty),Toast.LENGTH_SHORT).show();
			return false;
		}
		real = editable.toString();
		if(TextUtils.isEmpty(real)) {
			Toast.makeText(UserInfoActivity.this , getResources().getString(R.string.real_not_empty),Toast.LENGTH_SHORT).show();
			return false;
		}
		if(real.trim().length() > 4) {
			Toast.makeText(UserInfoActivity.this , "真实姓名长度不能大于4",Toast.LENGTH_SHORT).show();
			return false;
		}
		editable = input_signature.getText();
		if(editable!=null) {
			sig = editable.toString();
			// Removes every CR, LF and tab after trimming, so "hi\nthere" is sent as "hithere".
			sig = sig.trim().replaceAll("\r|\n|\t", "");
		}
		// The dialog is hidden only in updateUserInfo's listeners; on the picture path it stays up
		// through the upload until the follow-up edit request answers.
		showProgressDialog();
		if(TextUtils.isEmpty(path)) {
			// With no picked picture, path is null or empty; a null icon is not stored, because
			// org.json's put with a null value removes the key.
			updateUserInfo(path,nick,String.valueOf(sex),real,userInfo != null ? userInfo.getMobileNo() : null,sig,null);
		} else {
			// Uploading is the first step only; onFinishUploadPic sends the edit using the values
			// stored above.
			uploadPic(path);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The change_password_layout row starts picture selection. The phone row opens
		// BindPhoneActivity with request code 109, whose result this class only passes on to
		// super.
		switch (v.getId()) {
			case R.id.right_btn:
				saveUserinfo();
				break;
			case R.id.change_password_layout:
				selectPic();
				break;
			case R.id.phone_number_layout:
				Intent intent = new Intent(UserInfoActivity.this,BindPhoneActivity.class);
				intent.putExtra("phone",userInfo != null ? userInfo.getMobileNo() : null);
				startActivityForResult(intent, 109);
				break;
		}
	}

	/**
	 * Builds a body of the form {"data":{...}}. If handler is not null it gets an empty message 0
	 * after either outcome; every call in this class passes null.
	 */
	private void updateUserInfo(String icon,String nickname,String sex,String real,String phoneNum,String signature,final Handler handler) {
		JSONObject data = new JSONObject();
		try {
			data.put("icon", icon);
			// the nickname is only sent when it was changed
			if(userInfo == null || !TextUtils.equals(userInfo.getPetName(), nickname)){
				data.put("petName",nickname);
			}
			data.put("sex", sex);
			data.put("realName", real);
			data.put("mobileNo", phoneNum);
			data.put("signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("data",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String URL = "https://app.server.example/app/userInfoEdit";
		// The body is captured here and returned by the getBody override, because the request is
		// created with a null JSON object.
		final String requestBody = json.toString();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST , URL
				, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(handler != null) {
					handler.sendEmptyMessage(0);
				}
				// optInt gives 0 when errorCode is missing, which falls into the final branch and
				// shows the server's errorMessage.
				int code = response.optInt("errorCode");
				hideProgressDialog();
				// 9000 is handled as success: it broadcasts a refresh, shows a toast and finishes
				// the screen. 9011 hands off to checkLogonIn.
				if(code == 9000) {
					sendRefreshBroadcast();
					Toast.makeText(UserInfoActivity.this , R.string.success , Toast.LENGTH_SHORT).show();
					finish();
				} else if(code == 9011) {
					checkLogonIn();
				} else {
					String error = response.optString("errorMessage");
					Toast.makeText(UserInfoActivity.this , error , Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				if(handler != null) {
					handler.sendEmptyMessage(0);
				}
				// Network and parse failures show the Volley message prefixed with TAG.
				ToastUtil.getInstance().showMessage(TAG + error.getMessage());
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Every edit request carries the shared headers from RequestHelper.
				return RequestHelper.getHead();
			}

			@Override
			public byte[] getBody() {
				try {
					return requestBody.toString().getBytes("UTF-8");
				} catch (Exception e) {
					return null;
				}
			}
		};
		WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	protected boolean showSelected() {
		return false;
	}

	@Override
	protected void onFinishSelectPic(ArrayList<String> dataList) {
		super.onFinishSelectPic(dataList);
		if(dataList == null || dataList.isEmpty()){
			return;
		}
		path = dataList.get(0);
		if(TextUtils.isEmpty(path)) {
			return;
		}
		LogUtils.d(TAG, path);
		// The preview shows the local file at once; nothing is uploaded until save.
		if(!TextUtils.isEmpty(path)) {
			GlideUtils.with(this)
					.load(path)
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter()
					.thumbnail(0.1f)
					.placeholder(R.mipmap.sign_in_head_portrait_selected)
					.error(R.mipmap.sign_in_head_portrait_selected)
					.into((drawable, bitmap) -> iv_photo.setImageDrawable(drawable));
		}
	}

	@Override
	protected void onFinishUploadPic(String url) {
		super.onFinishUploadPic(url);
		updateUserInfo(url, nick, String.valueOf(sex), real, userInfo != null ? userInfo.getMobileNo() : null, sig, null);
	}

	@Override
	protected int getPicNum() {
		return 1;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


}
