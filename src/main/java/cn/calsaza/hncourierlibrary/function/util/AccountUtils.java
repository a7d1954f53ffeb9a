/*
 * Wraps one private preferences file named by Constant.HN_SETTING and keeps the courier id and an
 * order-detail string in it. Every write uses apply(), so it takes effect in memory at once and
 * reaches disk in the background. Other classes reuse settings() to share this same file.
 */
package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calsaza.hncourierlibrary.business.Constant;

/**
 * The logged-in courier and the last new-order detail, kept in the HN_SETTING preferences.
 */
public class AccountUtils {
    public static final String KEY_ORDER_DETAIL = "orderDetail";

    /** The HN_SETTING preferences that hold the app's settings. */
    public static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE);
    }

    /** -1 when no courier is logged in. */
    public static int getAccountUserId(Context context) {
        // When a location upload is made while logged out, this -1 default is what reaches the
        // server as uid.
        return settings(context).getInt(Constant.PARAM_USER_ID, -1);
    }

    public static void setAccountUserId(Context context, int userId) {
        settings(context).edit().putInt(Constant.PARAM_USER_ID, userId).apply();
    }

    public static void clearAccountUserId(Context context) {
        settings(context).edit().remove(Constant.PARAM_USER_ID).apply();
    }

    public static void setOrderDetail(Context context, String orderDetail) {
        settings(context).edit().putString(KEY_ORDER_DETAIL, orderDetail).apply();
    }

    public static void clearOrderDetail(Context context) {
        settings(context).edit().remove(KEY_ORDER_DETAIL).apply();
    }
}
