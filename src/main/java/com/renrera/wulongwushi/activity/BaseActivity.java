/*
 * Base activity providing a shared toolbar layout and a container into which subclasses inflate
 * their own layout, plus hooks for page loading, login and photo selection. loadPageData is an
 * empty hook that runs after a session request reports back through mHandler, or after the login
 * screen returns RESULT_OK. checkLogonIn either refreshes the session or opens LoginActivity, at
 * most once until the "has_open_login" preference is cleared. Photo picker results are stored and
 * announced to every Runnable registered through handleImageSelected. It also sends app-wide
 * broadcasts for closing, refreshing or refreshing one object, and forwards permission results to
 * PermissionUtils.
 */
package com.renrera.wulongwushi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.network.AppSessionUtil;
import com.renrera.wulongwushi.utils.LoginUserUtils;
import com.renrera.wulongwushi.utils.PermissionUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity{
    protected InputMethodManager imm = null;
    /**
     * Paths from the latest picker result; null until one arrives, and replaced rather than
     * appended to on each result.
     */
    private List<String> photo_pick_selected_images_ = null;
    /**
     * Callbacks are only ever added, so each one runs on every later picker result.
     */
    private List<Runnable> photo_pick_selected_images_callback_ = new ArrayList<>();
    public List<String> getPhoto_pick_selected_images() { return photo_pick_selected_images_; }

    protected Toolbar mToolBar;
    protected EditText mEdtSearch;
    protected TextView mTextTitle;
    protected LinearLayout mContainer;
    protected RelativeLayout mLoadingLayer;

    /**
     * Bound to the looper of the thread that constructs the activity, normally the main thread, so
     * loadPageData can touch views.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 110: session request finished
            if (msg.what == 110) {
                loadPageData();
            }
        }
    };

    protected boolean mLockedBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before setToolBarContentView, because mContainer is
        // only looked up here.
        setContentView(R.layout.activity_toolbar);

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        mToolBar = (Toolbar)findViewById(R.id.toolbar);
        mTextTitle = (TextView)mToolBar.findViewById(R.id.title);
        mEdtSearch = (EditText)mToolBar.findViewById(R.id.edt_search);
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);

        mContainer = (LinearLayout)findViewById(R.id.container);
        mLoadingLayer = (RelativeLayout)findViewById(R.id.loading_layer);
    }

    protected void showToolBarTitle(String title, View.OnClickListener listener){
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(listener);
        mTextTitle.setVisibility(View.VISIBLE);
        mTextTitle.setText(title);
    }

    protected void setToolBarContentView(int layoutResID){
        LayoutInflater factory = LayoutInflater.from(this);
        // With a null parent the layout root's own layout params are dropped, and the view is then
        // sized to fill the container.
        View view = factory.inflate(layoutResID,null);
        mContainer.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Toolbar getToolBar(){
        return mToolBar;
    }

    protected void loadPageData(){

    }

    public void checkLogonIn(){
        if(AppSessionUtil.getInstance().checkUserLogonIn()){
            AppSessionUtil.getInstance().requestSession(mHandler);
        }
        else{
                // The flag is set before starting LoginActivity so repeated calls do not stack
                // several login screens; LoginActivity clears it in onDestroy.
                if(!SharePreferenceUtil.getInstance().getBoolean("has_open_login")) {
                    SharePreferenceUtil.getInstance().put("has_open_login", true);
                    Intent mIntent = new Intent(this, LoginActivity.class);
                    // 107 is the request code that onActivityResult treats as a completed login.
                    startActivityForResult(mIntent, 107);
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 107){
            loadPageData();
        }
        // Either request code is read as a picker result carrying the SELECTED_PHOTOS list; a null
        // Intent keeps the earlier selection and notifies no one.
        if(resultCode == RESULT_OK &&
                (requestCode == 233 ||
                        requestCode == 666)) {
            if (data == null){
                return;
            }
            photo_pick_selected_images_ = data.getStringArrayListExtra("SELECTED_PHOTOS");
            notifyImageSelected();
        }
    }

    protected void handleImageSelected(Runnable runnable) {
        photo_pick_selected_images_callback_.add(runnable);
    }

    protected void notifyImageSelected() {
        for(Runnable runnable: photo_pick_selected_images_callback_){
            runnable.run();
        }
    }

    public void sendDataUpdateBroadcast(){
        Intent action = new Intent("com.renrera.wulongwushi.need_to_close");
        action.putExtra("DataUpdate", true);
        sendBroadcast(action);
    }

    public void sendRefreshBroadcast(){
        Intent action = new Intent("com.renrera.wulongwushi.need_to_refresh");
        action.putExtra("NeedToRefresh", true);
        sendBroadcast(action);
    }

    public void sendRefreshBroadcast(Parcelable object){
        Intent action = new Intent("com.renrera.wulongwushi.need_to_refresh_by_id");
        action.putExtra("OBJECT", object);
        sendBroadcast(action);
    }

    public void showNormalDialog(){
        LoginUserUtils.showNoVipDialog();
    }

    public boolean isVIP(){
        return LoginUserUtils.isVIP();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsComplete(this, requestCode, permissions, grantResults);
    }
}
