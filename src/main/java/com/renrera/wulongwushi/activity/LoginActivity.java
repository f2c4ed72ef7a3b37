/*
 * Hosts the login flow as a stack of fragments inside the toolbar layout, driven by the
 * FragmentControl singleton. FragmentControl is pointed at this activity's container and starts
 * MainFragment under the tag "MAIN". Fragments navigate through mControlCallBack. Back presses pop
 * fragments until the stack is empty and then close the activity.
 */
package com.renrera.wulongwushi.activity;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.control.ControlCallBack;
import com.renrera.wulongwushi.control.FragmentControl;
import com.renrera.wulongwushi.fragment.login.MainFragment;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

public class LoginActivity extends BaseActivity{
    private FragmentControl mFragmentControl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_login);

        mFragmentControl = FragmentControl.getInstance();
        mFragmentControl.init(this,R.id.fragment_container);
        mFragmentControl.setControlCallBack(mControlCallBack);
        mFragmentControl.startFragment(MainFragment.class, null, "MAIN", false);
    }

    private ControlCallBack mControlCallBack = new ControlCallBack() {
        @Override
        public void backPressed() {
            onBackPressed();
        }

        @Override
        public void startFragment(Class<?> clazz, Bundle args, String tag, boolean animation) {
            // Hides the keyboard before switching fragments so it does not stay over the next
            // screen; getCurrentFocus is null when no view has focus.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mFragmentControl.startFragment(clazz, args, tag, animation);
        }

        @Override
        public void backHome() {
            mFragmentControl.backHome();
        }
    };

    @Override
    public void onBackPressed() {
        if(mFragmentControl.getBackStackSize() != 0){
            mFragmentControl.popBackStack();
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragmentControl.onDestroy();
        // Clearing the flag lets BaseActivity.checkLogonIn open the login screen again later.
        SharePreferenceUtil.getInstance().put("has_open_login", false);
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
