/*
 * Holds its activity through BasePresenter; getDatas takes an id and has an empty body.
 */
package com.renrera.wulongwushi.activity.discover.presenter;

import android.app.Activity;

import com.renrera.wulongwushi.global.BasePresenter;

public class InMatchDetailPresenter extends BasePresenter {

    public InMatchDetailPresenter(Activity activity) {
        super(activity);
    }

    public void getDatas(String id){
    }
}
