/*
 * Reads string settings from this app's manifest meta-data: each public getter passes its fixed
 * key to meta, which looks them up in the package's own ApplicationInfo.
 */
package com.elrazo.courier;

import android.content.Context;
import android.content.pm.PackageManager;

/** Settings kept as meta-data in the manifest. */
public class MetaUtils {

    public static String wxAppID(Context context) {
        return meta(context, "wx_app_id");
    }

    /** The courier server's host[:port]. */
    public static String courierDomain(Context context) {
        return meta(context, "courier_domain");
    }

    private static String meta(Context context, String name) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package gives null, the same value a missing key
            // gives.
            return null;
        }
    }
}
