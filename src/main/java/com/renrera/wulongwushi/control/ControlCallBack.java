/*
 * Navigation callback for a hosting screen: open a child fragment by class and tag, return home,
 * or handle a back press.
 */
package com.renrera.wulongwushi.control;

import android.os.Bundle;

public interface  ControlCallBack {
    /** 跳转到Home子页面 */
    void startFragment(Class<?> clz, Bundle bundle, String tag, boolean addFlag);
    /** 返回会Home */
    void backHome();
    /** 返回 */
    void backPressed();


}
