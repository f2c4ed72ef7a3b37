/*
 * Main screen with five tabbed pages in a ViewPager whose toolbar menu changes with the selected
 * page, plus an upgrade check run at startup. onCreate builds the tabs from MainPagerData, binds
 * UpgradeService and posts a version request through Volley. The response leads to one of three
 * outcomes: an upgrade dialog, the login check in BaseActivity, or a toast with the server's
 * message. The dialog opens the returned URL in whatever app handles it. The service is unbound in
 * onDestroy to match the bind in onCreate.
 */
package com.renrera.wulongwushi.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.UpgradeService;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.classroom.CourseSearchActivity;
import com.renrera.wulongwushi.activity.home.ReleaseNewsActivity;
import com.renrera.wulongwushi.activity.message.MsgSettingActivity;
import com.renrera.wulongwushi.customize.MainPagerData;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.VersionUtil;

import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity{
    private final String TAG = "MainActivity";
    /**
     * Page indices compared with the pager's current item in onPrepareOptionsMenu; they must match
     * the order in which MainPagerData supplies its pages.
     */
    private final int HOME_PAGE = 0;
    private final int CLASSROOM_PAGE = 1;
    private final int DISCOVER_PAGE = 2;
    private final int MESSAGE_PAGE = 3;
    private final int PERSONAL_PAGE = 4;
    private final int NUM_MAIN_PAGES = 5;

    private MainPagerData mMainPagerData;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_main);

        mViewPager = (ViewPager)findViewById(R.id.viewPage);
        mTabLayout = (TabLayout)findViewById(R.id.tabLayout);

        mMainPagerData = new MainPagerData(getSupportFragmentManager(),this);
        mViewPager.setAdapter(mMainPagerData);
        mTabLayout.setupWithViewPager(mViewPager);
        int tabCount = mTabLayout.getTabCount();
        for(int i=0; i<tabCount; i++){
            // Selecting a tab also moves the linked pager, so after the loop the pager sits on the
            // last page until setCurrentItem below returns it to HOME_PAGE.
            mTabLayout.getTabAt(i).setCustomView(mMainPagerData.getTabView(i)).select();
        }

        mViewPager.setCurrentItem(HOME_PAGE);

        //Every time we will create all page fragments
        mViewPager.setOffscreenPageLimit(NUM_MAIN_PAGES);
        // With the offscreen limit equal to the page count, every page stays alive on either side
        // of the current one, so none is rebuilt when switching tabs.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        Intent bindIntent = new Intent(this, UpgradeService.class);
        // BIND_AUTO_CREATE starts UpgradeService if needed; the binder arrives later in
        // mServiceConnection, not during this call.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        checkAppUpgrade();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each page change because the listener invalidates the menu; each branch
        // shows at most one of the three icons.
        int index = mViewPager.getCurrentItem();
        switch (index){
            case HOME_PAGE:
                menu.findItem(R.id.edit_icon).setVisible(false);
                menu.findItem(R.id.search_icon).setVisible(false);
                menu.findItem(R.id.setting_icon).setVisible(false);
                break;

            case CLASSROOM_PAGE:
                menu.findItem(R.id.search_icon).setVisible(true);
                menu.findItem(R.id.edit_icon).setVisible(false);
                menu.findItem(R.id.setting_icon).setVisible(false);
                break;

            case DISCOVER_PAGE:
                menu.findItem(R.id.edit_icon).setVisible(true);
                menu.findItem(R.id.search_icon).setVisible(false);
                menu.findItem(R.id.setting_icon).setVisible(false);
                break;

            case MESSAGE_PAGE:
                menu.findItem(R.id.setting_icon).setVisible(true);
                menu.findItem(R.id.edit_icon).setVisible(false);
                menu.findItem(R.id.search_icon).setVisible(false);
                break;

            case PERSONAL_PAGE:
                menu.findItem(R.id.edit_icon).setVisible(false);
                menu.findItem(R.id.search_icon).setVisible(false);
                menu.findItem(R.id.setting_icon).setVisible(false);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.edit_icon:
                Intent intent = new Intent(this, ReleaseNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.search_icon:
                intent = new Intent(this, CourseSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_icon:
                intent = new Intent(this, MsgSettingActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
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
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService in onCreate, so the connection does not outlive the activity.
        unbindService(mServiceConnection);
    }

    public void checkAppUpgrade(){
        // Request the latest version info as a JSON object.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://app.upgrade.example/app/andriodVsersion",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt yields 0 when errorCode is missing, which falls to the toast
                        // branch.
                        int errCode = response.optInt("errorCode");
                        // 9000: success, 9011: not logged in
                        if(errCode == 9000) {
                            JSONObject data = null;
                            try {
                                // "data" is read as text and reparsed, so either a nested object
                                // or its JSON string works; a missing or unparsable value leaves
                                // data null and ends the handler.
                                data = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (data == null) {
                                return;
                            }

                            //版本号
                            String versionNo = data.optString("versionNo");

                            //地址
                            String url = data.optString("url");

                            // An empty version string or URL ends the check without showing a
                            // dialog.
                            if (TextUtils.isEmpty(versionNo) || TextUtils.isEmpty(url)){
                                return;
                            }

                            VersionUtil.getVersion(getApplication());
                            boolean needUpgrade = false;
                            //版本号 versionCode
                            if(data.has("versionCode")){
                                try {
                                    int newVersion = Integer.parseInt(data.getString("versionCode"));
                                    int oldVersion = VersionUtil.getVersionCode(getApplication());
                                    if(newVersion > oldVersion){
                                        needUpgrade = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if(needUpgrade){
                                showUpgradeDialog(url.trim());
                            }
                        } else if(errCode == 9011){
                            checkLogonIn();
                        } else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                // The request was built with a null JSON body, so this override supplies the only
                // payload, an empty data object.
                String body = "{\"data\":{}}";
                try {
                    return body.getBytes("UTF-8");
                } catch (Exception e) {
                }
                return null;
            }
        };

        // Add the request to the RequestQueue.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    private AlertDialog mAppUpgradeDialog = null;
    private void showUpgradeDialog(final String url){
        // The dialog is built once and reused, so later calls keep the URL captured on the first
        // call.
        if(mAppUpgradeDialog == null){
            mAppUpgradeDialog  = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.dialog_tips))
                    .setMessage(getResources().getString(R.string.new_app_available))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAppUpgradeDialog.dismiss();

                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAppUpgradeDialog.dismiss();
                }
            }).create();
        }

        // Showing a dialog on a finishing activity can throw, and the isShowing check keeps the
        // same dialog from being shown twice.
        if(!isFinishing() && !(mAppUpgradeDialog.isShowing())) {
            mAppUpgradeDialog.show();
        }
    }

    private UpgradeService.DownloadBinder mDownloadBinder = null;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            //下载用
            mDownloadBinder = (UpgradeService.DownloadBinder)iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {}
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Rebuilds the menu so onPrepareOptionsMenu shows the icon for the newly selected
            // page.
            invalidateOptionsMenu();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
