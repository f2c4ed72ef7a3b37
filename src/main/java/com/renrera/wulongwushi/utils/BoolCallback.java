/*
 * Single-method callback that delivers a yes-or-no outcome, such as a dialog choice.
 */
package com.renrera.wulongwushi.utils;

public interface BoolCallback {
    void result(boolean b);
}
