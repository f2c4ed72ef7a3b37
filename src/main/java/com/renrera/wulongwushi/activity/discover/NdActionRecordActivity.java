/*
 * Lets the user edit a block of text handed in by the caller and send it back. onCreate shows the
 * incoming "data" extra in the edit box, and onEvent, which the header's right button calls,
 * returns the edited text as the activity result.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.utils.ToastUtils;

public class NdActionRecordActivity extends NewBaseActivity {
    View btnRight;
    EditText edt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ndactionrecord);
        setHeadTitle("难度动作登记表");
        // Made visible because this button is the submit control.
        btnRight.setVisibility(View.VISIBLE);
        String data= getIntent().getStringExtra("data");
        edt_content.setText(data);
    }

    protected void onEvent(View view){
        // Empty text gets a toast and the screen stays open; any other text, even only spaces,
        // goes back with RESULT_OK under the same "data" key it arrived in.
        if(edt_content.getText().length()==0){
            ToastUtils.showShort("请填写内容");
        }else{
            Intent it=new Intent();
            it.putExtra("data",edt_content.getText().toString());
            setResult(RESULT_OK,it);
            finish();
        }
    }
}
