/*
 * Shows loading, network-failure and empty-data messages by setting the text of the view it wraps,
 * with setters to replace each default message. Only a TextView gets text; for any other view
 * every callback leaves it unchanged.
 */
package com.renrera.wulongwushi.views;

import android.view.View;
import android.widget.TextView;

public class EmptyView implements IEmptyView {
    private View mEmptyView;
    private String netFailDecStr = "网络错误";
    private String emptyDecStr = "暂无数据";
    private String loadingTxt = "加载中...";
    /**
     * When false, isEmpty() leaves the current text in place, for example the loading message.
     */
    boolean isEmptyEnable = true;
    TextView mTxtEmpty;

    /**
     * The texts show in parent when it is a TextView.
     */
    public EmptyView(View parent) {
        mEmptyView = parent;
        if (parent instanceof TextView) mTxtEmpty = (TextView) parent;
    }

    public void setEmptyDecStr(String emptyDecStr) {
        this.emptyDecStr = emptyDecStr;
    }

    public void setNetFailDecStr(String netFailDecStr) {
        this.netFailDecStr = netFailDecStr;
    }

    @Override
    public void onNetFail(Throwable e) {
        setEmptyTxt(netFailDecStr);
    }

    public void setLoadingTxt(String loadingTxt) {
        this.loadingTxt = loadingTxt;
    }


    /**
     * Changes nothing, so the last message stays in the view.
     */
    @Override
    public void onSuccess() {


    }

    public void setEmptyEnable(boolean emptyEnable) {
        isEmptyEnable = emptyEnable;
    }

    @Override
    public void loading() {
        setEmptyTxt(loadingTxt);
    }

    private void setEmptyTxt(String str) {
        if (mTxtEmpty != null) mTxtEmpty.setText(str);
    }

    @Override
    public void isEmpty() {
        if (isEmptyEnable) setEmptyTxt(emptyDecStr);

    }
}
