/*
 * Drives the home screen's BridgeWebView the way its page would. Each test calls a bridge handler
 * by its TYPE name with callback id cb and runs the main looper. It then checks the script
 * evaluated back, the shadowed WebView or activity, or the stored settings. A few actions are
 * invoked directly through an ActionsCreator whose listener receives each status string. The
 * location test reuses NewOrderTest's server on port 8360, and the WeChat test relies on the code
 * left in ExchangeDataHelper.
 */
package cn.calsaza.hncourierlibrary.business.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.business.actions.AppAction;
import cn.calsaza.hncourierlibrary.business.actions.base.ActionsCreator;
import cn.calsaza.hncourierlibrary.business.dispatcher.HNDispatcher;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.common.helper.ExchangeDataHelper;
import cn.calsaza.uikit.service.NewOrderTest;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.splash.StartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    private HomeActivity home;
    private BridgeWebView page;

    @Before
    public void setUp() {
        // Every test gets a fresh HomeActivity, reached through the launcher, so the courier url
        // of the configured domain is already loaded.
        home = StartTest.start();
        page = StartTest.webView(home);
    }

    /** Calls the handler as the page would; returns what was evaluated in the page last. */
    private String call(String type, String data) {
        // "cb" is the callback id the answer is addressed to; answers come back as
        // hnBridgeAnswer("cb", value), as the scan test shows.
        page.callHandler(type, data, "cb");
        // Handlers may post their answer to the main looper; idling runs that work before the last
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void appInfoAndSettingsAreAnswered() {
        String appInfo = call(TYPE.TYPE_GET_APP_INFO, "");
        // The app info JSON arrives quoted inside the script, so its inner quotes appear as
        // backslash-quote; the literal matches versionName\":\"4.10.1.
        assertTrue(appInfo.contains("versionName\\\":\\\"4.10.1") && appInfo.contains("versionCode\\\":2025072901"));
        // A badge count of 3 is echoed back as the string "3" in the last argument, and is also
        // stored in hn_setting under badgeCount.
        assertTrue(call(TYPE.TYPE_UPDATE_APP_BADGE_VALUE, "{\"badgeCount\":3}").endsWith(",\"3\")"));
        assertEquals(3, home.getSharedPreferences("hn_setting", 0).getInt("badgeCount", 0));
        // Clearing the cache answers "0" and must reach the WebView's own clearCache.
        assertTrue(call(TYPE.TYPE_CLEAR_CACHE, "").endsWith(",\"0\")"));
        assertTrue(shadowOf(page).wasClearCacheCalled());
    }

    @Test
    public void pageNavigation() {
        call(TYPE.TYPE_PAGE_RELOAD, "");
        assertEquals(1, shadowOf(page).getReloadInvocations());
        call(TYPE.TYPE_GO_TO_INDEX, "");
        // Going to the index loads the courier base url, built from the localhost:8360 domain.
        assertEquals("http://localhost:8360?service=waimai&do=courier", shadowOf(page).getLastLoadedUrl());
        // The handler's data is the url; it comes back as the data of the next started activity.
        call(TYPE.TYPE_OPEN_BROWSER, "http://localhost/help");
        assertEquals("http://localhost/help", shadowOf(home).getNextStartedActivity().getDataString());
        // With history, go back steps the WebView back and keeps the screen. Without history, the
        // same call finishes the activity.
        shadowOf(page).setCanGoBack(true);
        call(TYPE.TYPE_GO_BACK, "");
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(home.isFinishing());
        shadowOf(page).setCanGoBack(false);
        call(TYPE.TYPE_GO_BACK, "");
        assertTrue(home.isFinishing());
        // No page call exists for this action, so it is invoked directly with a listener that
        // ignores statuses.
        new ActionsCreator(home, page, (type, status) -> { }).do_hideNavigationBar();
        assertFalse(home.getActionBar().isShowing());
    }

    @Test
    public void logoutClearsTheCourier() {
        // Login stores courier id 7. Logout resets it to -1, the value that means no courier.
        call(TYPE.TYPE_APP_LOGIN_FINISH, "{\"userID\":7}");
        assertEquals(7, AccountUtils.getAccountUserId(home));
        call(TYPE.TYPE_APP_LOGOUT, "");
        assertEquals(-1, AccountUtils.getAccountUserId(home));
    }

    /** to_map was registered before other listeners: its handler keeps its own. */
    @Test
    public void mapsOpenAndLocationReachesTheServer() throws Exception {
        // Worked case: lat 25.04, lng 102.7 and address A become geo:25.04,102.7?q=25.04,102.7(A).
        call(TYPE.TYPE_TO_MAP, "{\"lat\":25.04,\"lng\":102.7,\"address\":\"A\"}");
        assertEquals("geo:25.04,102.7?q=25.04,102.7(A)", shadowOf(home).getNextStartedActivity().getDataString());

        LocationManager locations = (LocationManager) home.getSystemService(Activity.LOCATION_SERVICE);
        // Even an empty permission result makes the activity request GPS updates, as the next
        // assertion checks.
        home.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(25.04);
        last.setLongitude(102.7);
        // The seeded last known fix is the position the upload sends.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        // The upload goes over HTTP to the local server, which keeps the position and echoes it
        // with state 100.
        NewOrderTest.startServer();
        List<String> statuses = new ArrayList<>();
        new ActionsCreator(home, page, (type, status) -> statuses.add(status)).do_uploadCourierLocation();
        // The status arrives asynchronously, so this waits up to 5 seconds while idling the main
        // looper.
        NewOrderTest.await(() -> !statuses.isEmpty(), 5);
        // The server prints each double with Java's default formatting, so 25.04 and 102.7 come
        // back unchanged.
        assertEquals("{\"state\":100,\"info\":{\"lat\":25.04,\"lng\":102.7}}", statuses.get(0));
    }

    @Test
    public void scanAnswersThePageWithTheScannedText() {
        call(TYPE.TYPE_SHOW_QRCODE_SCAN, "");
        Intent scan = shadowOf(home).getNextStartedActivity();
        // The scan handler starts a scan intent and keeps callback cb open until that activity
        // returns.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A RESULT_OK result carrying SCAN_RESULT answers the pending callback with the scanned
        // text.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "order-42"));
        assertEquals("hnBridgeAnswer(\"cb\",\"order-42\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void weChatLoginAnswersWithTheCodeOnResume() {
        call(TYPE.TYPE_WECHAT_LOGIN, "");
        // This sets the code the same way WXEntryActivity does; the pending login is answered only
        // when the screen resumes.
        ExchangeDataHelper.instance().set("wechatLoginCode", "code-1");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals("hnBridgeAnswer(\"cb\",\"code-1\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void actionForNoStoreIsDropped() {
        // No store is registered under this name; the test passes as long as dispatch throws
        // nothing.
        HNDispatcher.getDefault().dispatch("store_none", new AppAction(TYPE.TYPE_GET_APP_INFO, null));
    }
}
