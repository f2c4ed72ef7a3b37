/*
 * Base fragment whose subclasses supply a layout id and an initView. onCreateView inflates, binds,
 * then calls initView, in that order.
 */
package com.renrera.wulongwushi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId(), binds the subclass's ButterKnife fields, then hands the view to
 * initView. The fields are cleared again when the view goes.
 */
public abstract class NewBaseFragment extends Fragment {
    private Unbinder mUnbinder;

    public abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding before initView means initView can already use the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the fields that point at the destroyed layout. The reset to null keeps a
        // later call from unbinding twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
