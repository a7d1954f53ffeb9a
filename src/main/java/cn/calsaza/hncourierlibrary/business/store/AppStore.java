/*
 * Turns app-store actions into either immediate work or bridge handlers for the web page. onAction
 * takes the activity, web view and listeners out of the action's params map. The navigation-bar,
 * back, location-start and location-upload types run right away and report through the status
 * listener, while every other type is bound as a page handler named after the type. When the page
 * later calls that handler, handle either passes a result to the screen's ResultListener or
 * answers the page through its CallBackFunction. Cache size and cache clearing walk the cache
 * directory recursively.
 */
package cn.calsaza.hncourierlibrary.business.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;
import cn.calsaza.hncourierlibrary.business.dispatcher.HNDispatcher;
import cn.calsaza.hncourierlibrary.business.model.LoginFinishModel;
import cn.calsaza.hncourierlibrary.business.model.MapDataModel;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.listener.StatusListener;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.nativeui.server.HNClientFactory;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.hncourierlibrary.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Store of TYPE.REGISTER_STORE_APP. A register_ action becomes a bridge handler named by its type;
 * do_ actions and init_location act at once and report to the status listener.
 */
public class AppStore implements HNDispatcher.Store {
    /**
     * The language tag last chosen by the page is saved under this key in the HN_SETTING
     * preferences.
     */
    private static final String KEY_LANGUAGE = "language";

    @Override
    public void onAction(BaseAction action) {
        // Unchecked cast: every action sent to this store must carry a Map of names to objects, or
        // a ClassCastException is thrown here.
        Map<String, Object> params = (Map<String, Object>) action.getData();
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        BridgeWebView webView = (BridgeWebView) params.get(Constant.PARAM_WEBVIEW);
        StatusListener statusListener = (StatusListener) params.get(Constant.PARAM_STATUS_LISTENER);
        // Read now: the map is shared, and a later register_ call puts its own listener in it.
        ResultListener resultListener = (ResultListener) params.get(Constant.PARAM_RESULT_LISTENER);
        String type = action.getType();
        // Fetched for every action, although only the two location types use it.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Types handled here return before registerHandler is reached; any other type falls
            // out of the switch and is bound as a page handler below.
            switch (type) {
                case TYPE.TYPE_SHOW_NAVIGATIONBAR:
                    activity.getActionBar().show();
                    statusListener.onStatus(type, "shown");
                    return;
                case TYPE.TYPE_HIDE_NAVIGATIONBAR:
                    activity.getActionBar().hide();
                    statusListener.onStatus(type, "hidden");
                    return;
                case TYPE.TYPE_PAGE_BACK:
                    if (webView.canGoBack()) webView.goBack();
                    else activity.finish();
                    // Checked after the call: finish() has already marked the activity as
                    // finishing, so "finished" means there was no web history left and "back"
                    // means one page was popped.
                    statusListener.onStatus(type, activity.isFinishing() ? "finished" : "back");
                    return;
                case TYPE.TYPE_INIT_LOCATION:
                    // keeps the last known location fresh; every method is written out, as before API 30
                    // the interface has no default ones
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, new LocationListener() {
                        @Override public void onLocationChanged(Location location) { }
                        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
                        @Override public void onProviderEnabled(String provider) { }
                        @Override public void onProviderDisabled(String provider) { }
                    });
                    statusListener.onStatus(type, "started");
                    return;
                case TYPE.TYPE_UPLOAD_COURIER_LOCATION:
                    // Reads only the cached GPS fix. It is null when GPS has never produced one,
                    // and that case is reported as "no location" with no server call.
                    Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (last == null) {
                        statusListener.onStatus(type, "no location");
                        return;
                    }
                    // The user id is -1 when no courier is logged in, and it is sent as is.
                    // enqueue runs the call off the main thread, and Retrofit delivers the
                    // callbacks on the Android main thread.
                    new HNClientFactory().uploadCourierLocation(AccountUtils.getAccountUserId(activity),
                            last.getLatitude(), last.getLongitude()).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Retrofit gives a null body for a non-2xx response, so the status
                            // then reads "null".
                            statusListener.onStatus(type, String.valueOf(response.body()));
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Covers network and conversion failures; the status is the
                            // throwable's toString, which is its class name plus its message.
                            statusListener.onStatus(type, t.toString());
                        }
                    });
                    return;
            }
        } catch (SecurityException e) {
            // Thrown by the location calls when location permission is missing. The status is the
            // exception's message, and the type is not registered as a handler.
            statusListener.onStatus(type, e.getMessage());
            return;
        }
        // BridgeWebView keeps one handler per name, so registering the same type again replaces
        // the earlier handler. The lambda captures this call's resultListener.
        webView.registerHandler(type, (data, function) -> handle(type, activity, webView, resultListener, data, function));
    }

    /**
     * Runs on the main thread, where BridgeWebView.callHandler posts it. Each type either hands a
     * value to resultListener, leaving the screen to answer the page if it does at all, or answers
     * the page itself through function. A type that matches no case does nothing, and the page
     * gets no answer.
     */
    private void handle(String type, Activity activity, BridgeWebView webView, ResultListener resultListener,
                        String data, CallBackFunction function) {
        switch (type) {
            case TYPE.TYPE_SHOW_QRCODE_SCAN:
                // The screen receives the callback itself and answers the page later, once the
                // scan result arrives.
                resultListener.onResult(function);
                return;
            case TYPE.TYPE_SET_DRAG_REFRESH:
            case TYPE.TYPE_GO_BACK:
            case TYPE.TYPE_GO_TO_INDEX:
            case TYPE.TYPE_START_WORK:
                // The raw data string is passed on unparsed; HomeActivity reads the drag-refresh
                // value with Boolean.parseBoolean, so anything but "true" in any case turns
                // refresh off.
                resultListener.onResult(data);
                return;
            case TYPE.TYPE_TO_MAP:
            case TYPE.TYPE_SKIP_APP_NAVI:
                // Gson returns null for null or empty JSON, and that null is what reaches the
                // listener.
                resultListener.onResult(new Gson().fromJson(data, MapDataModel.class));
                return;
            case TYPE.TYPE_APP_LOGIN_FINISH:
                // The user id is saved before the screen is told, so later location uploads
                // already send it.
                LoginFinishModel model = new Gson().fromJson(data, LoginFinishModel.class);
                AccountUtils.setAccountUserId(activity, model.getUserID());
                resultListener.onResult(model);
                return;
            case TYPE.TYPE_APP_LOGOUT:
                // Removing the key makes getAccountUserId return -1 again; the page gets an empty
                // string as its acknowledgement.
                AccountUtils.clearAccountUserId(activity);
                function.onCallBack("");
                return;
            case TYPE.TYPE_GET_APP_INFO:
                try {
                    // Flag 0 asks for no extra package data; only versionName and versionCode are
                    // read.
                    PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    // For example, versionName 1.2 and versionCode 12 become a JSON object string
                    // with just those two keys.
                    function.onCallBack(new JSONObject().fluentPut("versionName", info.versionName)
                            .fluentPut("versionCode", info.versionCode).toJSONString());
                } catch (PackageManager.NameNotFoundException e) {
                    // The page gets an empty string in place of the info.
                    function.onCallBack("");
                }
                return;
            case TYPE.TYPE_UPDATE_APP_BADGE_VALUE:
                // getIntValue gives 0 for a missing key, and that 0 is then stored and answered as
                // "0"; a count of 5 is stored and answered as "5".
                int count = JSON.parseObject(data).getIntValue(Constant.PARAM_BADGE_COUNT);
                AccountUtils.settings(activity).edit().putInt(Constant.PARAM_BADGE_COUNT, count).apply();
                function.onCallBack(String.valueOf(count));
                return;
            case TYPE.TYPE_GET_PUSH_STATUS:
                // Answers the text "true" or "false".
                function.onCallBack(String.valueOf(NotificationManagerCompat.from(activity).areNotificationsEnabled()));
                return;
            case TYPE.TYPE_SET_PUSH_STATUS:
                // Opens the system notification settings for this app, an action that exists from
                // API 26; the page gets no answer here.
                activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                return;
            case TYPE.TYPE_CLEAR_CACHE:
                // Passing true also drops the WebView's disk cache files, not only its memory
                // cache.
                webView.clearCache(true);
                // Empties the cache directory but keeps the directory itself.
                delete(activity.getCacheDir());
                // falls through: answers the size left
            case TYPE.TYPE_GET_CACHE_SIZE:
                // The byte total of all files under the cache directory; after a clear it counts
                // whatever could not be deleted.
                function.onCallBack(String.valueOf(size(activity.getCacheDir())));
                return;
            case TYPE.TYPE_CHANGE_LANGUAGE:
                // data is a BCP 47 language tag, such as "zh-CN", and is saved to the preferences
                // before the locale is applied.
                AccountUtils.settings(activity).edit().putString(KEY_LANGUAGE, data).apply();
                Configuration configuration = activity.getResources().getConfiguration();
                configuration.setLocale(Locale.forLanguageTag(data));
                // Changes the resources in place, and recreate() then rebuilds the activity so its
                // views load strings in the new locale; the page gets no answer.
                activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
                activity.recreate();
                return;
            case TYPE.TYPE_GET_GEOCODER:
                try {
                    // Asks for at most one match for the address text. The answer is a lat/lng
                    // JSON object, or an empty string when nothing matches or the lookup throws
                    // IOException.
                    List<Address> addresses = new Geocoder(activity).getFromLocationName(data, 1);
                    function.onCallBack(addresses.isEmpty() ? "" : new JSONObject().fluentPut("lat", addresses.get(0).getLatitude())
                            .fluentPut("lng", addresses.get(0).getLongitude()).toJSONString());
                } catch (IOException e) {
                    function.onCallBack("");
                }
                return;
            case TYPE.TYPE_PAGE_RELOAD:
                // No answer is sent to the page for reload, close or open-browser.
                webView.reload();
                return;
            case TYPE.TYPE_PAGE_CLOSE:
                activity.finish();
                return;
            case TYPE.TYPE_OPEN_BROWSER:
                // The page's data is parsed as a URI and opened by whichever app handles
                // ACTION_VIEW for it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
        }
    }

    /**
     * Recursive byte count: a file adds its own length and a directory adds its children's totals.
     * listFiles is null for plain files and unreadable directories, which add nothing more.
     * Example: a directory holding files of 100 and 250 bytes plus a subdirectory with a 50-byte
     * file gives 400.
     */
    private static long size(File file) {
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += size(child);
        return size;
    }

    /**
     * Depth-first, because File.delete does not remove a non-empty directory, so each child's
     * contents go before the child itself. Failed deletes are ignored, and the folder passed in is
     * kept.
     */
    private static void delete(File folder) {
        File[] children = folder.listFiles();
        if (children != null) for (File child : children) {
            delete(child);
            child.delete();
        }
    }
}
