/*
 * Shows the about-us layout inside BaseActivity's toolbar screen. A back arrow finishes the
 * activity, and the toolbar's own title view shows about_us.
 */
package com.renrera.wulongwushi.activity.me.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mToolBar is used only after this call.
        setToolBarContentView(R.layout.activity_about_us);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView= (TextView) mToolBar.findViewById(R.id.title);
        // The title view is made visible here; its default visibility comes from the toolbar
        // layout.
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.about_us));
    }
}
