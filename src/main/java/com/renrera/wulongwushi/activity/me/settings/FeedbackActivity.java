/*
 * Collects user feedback: a free-text message, a contact string and one or more issue categories
 * from a checklist, then POSTs them as JSON with Volley. The maps field records each list
 * position's checked state. Item clicks toggle it and refresh the adapter, and getView reads it to
 * pick each row's icon. The Send button and loadPageData both run checkData and then
 * submitFeedBack; checkData uses collectRoot only to confirm that at least one category is
 * checked. A successful reply closes the screen, code 9011 calls checkLogonIn, and other codes
 * show the server message.
 */
package com.renrera.wulongwushi.activity.me.settings;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.renrera.wulongwushi.customize.ListAdapter;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements ListAdapter.IListAdapter<String>, View.OnClickListener {
    private final String TAG = "FeedbackActivity";

    private ListView mListView;
    private TextView mTitleView;
    private TextView right_btn;
    private ListAdapter mAdapter;
    private List<String> quetions;
    /**
     * Maps each list position to whether that issue is checked. onCreate fills every index from 0
     * to size-1 with false, so lookups by a list position find a value when unboxed.
     */
    private Map<Integer, Boolean> maps = new HashMap<Integer, Boolean>();
    private EditText mContactET;
    private EditText mFeedBackContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_feedback);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.feedback));

        mFeedBackContent = (EditText) findViewById(R.id.feedback_content);
        mContactET = (EditText) findViewById(R.id.contact_et);

        right_btn = (TextView) mToolBar.findViewById(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText(getResources().getString(R.string.send));
        right_btn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.questions);
        String[] listStrings = getResources().getStringArray(R.array.issue_list);
        // Arrays.asList keeps the string-array order, so a row's position is the same index used
        // in maps and in the request flags.
        quetions = Arrays.asList(listStrings);
        SpannableString spannableString = new SpannableString(getString(R.string.your_question));
        // The hint text is set to 15 dip through a span covering the whole hint string. The same
        // is done for the contact field below.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(15, true);
        spannableString.setSpan(absoluteSizeSpan, 0,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFeedBackContent.setHint(new SpannedString(spannableString));
        spannableString = new SpannableString(getString(R.string.contact_me));
        absoluteSizeSpan = new AbsoluteSizeSpan(15, true);
        spannableString.setSpan(absoluteSizeSpan, 0,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContactET.setHint(new SpannedString(spannableString));
        // The activity itself supplies the row views through the IListAdapter getView callback.
        mAdapter = new ListAdapter<String>(quetions, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped row's checked state, then notifyDataSetChanged makes getView
                // redraw its icon.
                if (maps.get(position)) {
                    maps.put(position, false);
                } else {
                    maps.put(position, true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // The map is filled after the listener is registered but still inside onCreate, so it is
        // complete before any tap is handled.
        for (int i = 0; i < quetions.size(); i++) {
            maps.put(i, false);
        }
        // After 50 ms, if a view holds focus, the soft keyboard is hidden through the inherited
        // imm.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar Send button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.right_btn:
                if (checkData()) {
                    submitFeedBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order for a non-blank message, a non-blank contact and at least one checked issue.
     * The first one missing shows its toast and returns false.
     */
    private boolean checkData() {
        if (mFeedBackContent.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_content), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mContactET.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_email), Toast.LENGTH_SHORT).show();
            return false;
        } else if (collectRoot().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds "index:text" entries for the checked rows, joined by commas. For example, rows 0 and
     * 2 checked give "0:<row 0 text>,2:<row 2 text>", and nothing checked gives "". Its only
     * caller uses it as an emptiness test.
     */
    private String collectRoot() {
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < quetions.size(); i++) {
            if (maps.get(i)) {
                content.append(i + ":");
                content.append(quetions.get(i));
                content.append(",");
            }
        }
        if (content.length() == 0) {
            return "";
        }
        // Drops the trailing comma after the last entry. This is reached only when at least one
        // entry was appended.
        content.setLength(content.length() - 1);
        return content.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, String s) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
        // reuses the cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.question_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon follows the current maps entry, so both new and recycled rows show the right
        // state after notifyDataSetChanged.
        if (maps.get(position)) {
            viewHolder.icon.setImageResource(R.mipmap.correct_normal);
        } else {
            viewHolder.icon.setImageResource(R.mipmap.pitch_normal);
        }
        viewHolder.title.setText(s);
        return convertView;
    }

    /**
     * Holds a row's icon and title views so recycled rows skip repeated findViewById lookups.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

    /**
     * 提交反馈意见接口
     */
    private void submitFeedBack() {
        JSONObject jsonObject0 = new JSONObject();
        try {
            // Both text fields are sent trimmed, matching what checkData tested.
            jsonObject0.put("suggestContent", mFeedBackContent.getText().toString().trim());
            jsonObject0.put("contact", mContactET.getText().toString().trim());
            // Each checked position from 0 to 3 adds its own flag key with value "1". Unchecked
            // issues are omitted rather than sent as "0", and checked positions beyond 3 add
            // nothing.
            for (int i = 0; i < quetions.size(); i++) {
                if (maps.get(i)) {
                    switch (i) {
                        case 0:
                            jsonObject0.put("crash", "1");
                            break;
                        case 1:
                            jsonObject0.put("function", "1");
                            break;
                        case 2:
                            jsonObject0.put("slowLoading", "1");
                            break;
                        case 3:
                            jsonObject0.put("other", "1");
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fields are wrapped under a top-level data key.
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("data", jsonObject0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject2.toString();

        // Null is passed as the request JSON because the getBody override supplies the body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/suggest", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // optInt returns 0 when errorCode is missing, which falls to the final
                        // branch.
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000) {
                            Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (errorCode == 9011) {
                            checkLogonIn();
                        }else {
                            String errorMessage=response.optString("errorMessage");
                            Toast.makeText(FeedbackActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Sends the wrapped JSON as UTF-8 bytes; if encoding throws, null is returned.
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }


    @Override
    protected void loadPageData() {
        super.loadPageData();
        if (checkData()) {
            submitFeedBack();
        }
    }


}
