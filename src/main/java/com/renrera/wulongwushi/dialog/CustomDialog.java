/*
 * Shows a message with cancel and confirm buttons and passes each press, together with the dialog,
 * to the listener. The message is put on screen in onCreate, which runs on the first show.
 */
package com.renrera.wulongwushi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrera.wulongwushi.R;

/**
 * A message with cancel and confirm buttons; either one reports to the listener, which dismisses.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private String mMessage;
    private OnClickListener mListener;

    public CustomDialog(Context context, int themeResId, String message, OnClickListener listener) {
        super(context, themeResId);
        mMessage = message;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        // Outside touches no longer dismiss the dialog. The back key still cancels it, and in that
        // case the listener is not called.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.txt_dialog_content)).setText(mMessage);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // confirm is true only for the confirm button; the cancel button gives false.
            mListener.onClick(this, v.getId() == R.id.btn_dialog_confirm);
        } else {
            dismiss();
        }
    }
}
