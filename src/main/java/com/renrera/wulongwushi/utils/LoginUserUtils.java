/*
 * Checks VIP status from a stored user-info string, and shows a prompt that takes non-VIP users to
 * the membership purchase screen.
 */
package com.renrera.wulongwushi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.classroom.BuyVipMembershipActivity;
import com.renrera.wulongwushi.dialog.CustomDialog;

public class LoginUserUtils {

    /**
     * Parses the stored text by splitting, not as JSON. Quotes are stripped, the text is split on
     * commas, and any piece that contains isVip and has exactly one colon supplies the value; the
     * last such piece wins. For {"isVip":1,"a":2} the piece is {isVip:1, which gives "1" and true.
     * Without such a piece the value stays "0".
     */
    public static boolean isVIP() {
        String userInfo = SharePreferenceUtil.getInstance().getString("USER_INFO");
        String isVipStr = "0";
        userInfo = userInfo.replace("\"", "");
        String[] split = userInfo.split(",");
        for (int i = 0; i < split.length; i++) {
            if (split[i].contains("isVip")) {
                String[] split1 = split[i].split(":");
                if (split1.length == 2) {
                    isVipStr = split1[1];
                }
            }
        }
        return isVipStr.equals("1") ? true : false;
    }

    /**
     * A null tip falls back to the dialog_open_details string. The dialog is attached to the
     * current top activity: confirming opens BuyVipMembershipActivity from it, and cancelling only
     * dismisses.
     */
    public static void showNoVipDialog(String tip) {
        Activity topActivity = ActivityUtils.getTopActivity();
        new CustomDialog(topActivity, R.style.dialog, tip == null ? topActivity.getString(R.string.dialog_open_details) : tip,
                new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        switch (confirm ? 1 : 0) {
                            case 1:
                                Activity context=topActivity;
                                context.startActivity(new Intent(context, BuyVipMembershipActivity.class));
                                break;
                            case 0:
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Same dialog with the default message.
     */
    public static void showNoVipDialog() {
        showNoVipDialog(null);
    }
}
