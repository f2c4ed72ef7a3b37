/*
 * Base class that keeps the Activity passed at construction for subclasses.
 */
package com.renrera.wulongwushi.global;

import android.app.Activity;

public class BasePresenter {
    protected Activity activity;
    public BasePresenter(Activity activity){
        this.activity=activity;
    }
}
