/*
 * Small UI helpers: a toast that cancels the previous one held in a static field, and the app's
 * display label read from its application info.
 */
package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.widget.Toast;

public class CommonUtil {
    private static Toast toast;

    /** Shows the text, replacing the toast shown before. */
    public static void overrideToast(Context context, String text) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
