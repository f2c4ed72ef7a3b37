/*
 * Shows the text from the "data" intent extra in a single TextView under a fixed header title.
 */
package com.renrera.wulongwushi.activity.discover;

import android.os.Bundle;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;

public class WorksSendInstrActivity extends NewBaseActivity {
    TextView txt_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_workssendinstr);
        setHeadTitle("作品发送说明");
        String data=getIntent().getStringExtra("data");
        txt_content.setText(data);
    }
}
