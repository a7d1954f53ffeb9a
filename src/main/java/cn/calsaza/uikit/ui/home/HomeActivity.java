/*
 * Hosts the courier page: a BridgeWebView inside a pull-to-refresh layout, with a hidden new-order
 * panel on top. onCreate registers the two stores and builds the actions creator on this activity
 * and web view. It then binds every page action, asks for location and notification permissions,
 * subscribes to EventBus and loads the url from the intent. Scan and WeChat login keep the page's
 * callback in a field and answer it later, from onActivityResult or onResume. EventBus events show
 * or refresh the order panel and reload the page, and onDestroy removes the stores and the
 * subscription.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.business.actions.base.ActionsCreator;
import cn.calsaza.hncourierlibrary.business.dispatcher.HNDispatcher;
import cn.calsaza.hncourierlibrary.business.model.MapDataModel;
import cn.calsaza.hncourierlibrary.business.store.AppStore;
import cn.calsaza.hncourierlibrary.business.store.WeChatStore;
import cn.calsaza.hncourierlibrary.function.event.EventOnViewDetail;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.hncourierlibrary.uiplatform.webview.CallBackFunction;
import cn.calsaza.uikit.common.helper.ExchangeDataHelper;
import cn.calsaza.uikit.model.EventOnCheckNewOrder;
import cn.calsaza.uikit.model.EventOnCloseNotice;
import cn.calsaza.uikit.service.CheckNewOrderService;

import com.elrazo.courier.MetaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the courier site in a BridgeWebView, answers the page's actions and slides in the panel of
 * each new order.
 */
public class HomeActivity extends Activity {
    private static final String TAG = "HomeActivity";
    public static final String EXTRA_URL = "url";
    /**
     * The key under which the WeChat login code is left in ExchangeDataHelper.
     */
    private static final String WECHAT_LOGIN_CODE = "wechatLoginCode";

    private BridgeWebView webView;
    private SwipeRefreshLayout refreshLayout;
    private OrderNoticeView orderNoticeView;
    /**
     * True while the order panel is on screen; the first order sets it and EventOnCloseNotice
     * clears it.
     */
    private boolean isShowNotice = false;
    private ActionsCreator actionsCreator;
    /**
     * Held from a scan request until its result arrives, and replaced by each new request.
     */
    private CallBackFunction scanFunction;
    private CallBackFunction wechatLoginFunction;

    /** Opens the url in the home screen, from any context. */
    public static void open(Context context, String url) {
        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity at the top of its task and
        // delivers the url to onNewIntent instead of creating another; NEW_TASK lets non-activity
        // contexts start it.
        context.startActivity(new Intent(context, HomeActivity.class).putExtra(EXTRA_URL, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new BridgeWebView(this);
        refreshLayout = new SwipeRefreshLayout(this);
        refreshLayout.addView(webView);
        // The spinner is stopped at once rather than after the page finishes loading.
        refreshLayout.setOnRefreshListener(() -> {
            webView.reload();
            refreshLayout.setRefreshing(false);
        });
        orderNoticeView = new OrderNoticeView(this);
        // It is added after the refresh layout, so it draws above the page when shown.
        orderNoticeView.setVisibility(View.GONE);
        FrameLayout root = new FrameLayout(this);
        root.addView(refreshLayout);
        root.addView(orderNoticeView);
        setContentView(root);

        // The stores must be registered before the register_ calls below dispatch to them, or
        // HNDispatcher drops those actions.
        HNDispatcher.getDefault().register(TYPE.REGISTER_STORE_APP, new AppStore());
        HNDispatcher.getDefault().register(TYPE.REGISTER_STORE_WECHAT, new WeChatStore());
        // Status reports from the immediate actions go only to the log.
        actionsCreator = new ActionsCreator(this, webView, (type, status) -> Logger.i(TAG + ", " + type + ": " + status))
                .withWechatAppID(MetaUtils.wxAppID(this));
        registerPageActions();
        // Runtime permissions exist from API 23; below that they are granted at install, so
        // location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // init_location follows in onRequestPermissionsResult
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}, 0);
        } else {
            actionsCreator.init_location();
        }
        EventBus.getDefault().register(this);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * Each call dispatches one register_ action, and the lambdas are this screen's part for the
     * types that hand their results to it.
     */
    private void registerPageActions() {
        actionsCreator.register_getAppInfo();
        actionsCreator.register_updateBadgeValue();
        actionsCreator.register_getPushStatus();
        actionsCreator.register_setPushStatus();
        actionsCreator.register_getCacheSize();
        actionsCreator.register_clearCache();
        actionsCreator.register_qr_scan(function -> {
            scanFunction = function;
            // Launches a scanner app through its public intent action; onActivityResult matches
            // the same request code.
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), Constant.CODE_SCAN_RESULT);
        });
        // Anything other than "true" in any case turns pull-to-refresh off.
        actionsCreator.register_setDragRefresh(enabled -> refreshLayout.setEnabled(Boolean.parseBoolean(enabled)));
        actionsCreator.register_appLogout();
        actionsCreator.register_appLoginFinish(model -> Logger.i(TAG + ", login " + model.getUserID()));
        actionsCreator.register_to_map(this::openMap);
        actionsCreator.register_SkipAppNavi(this::openMap);
        actionsCreator.register_changeLanguage();
        actionsCreator.register_getGeocoder();
        // The page's back request goes through the same immediate action as the hardware back key.
        actionsCreator.register_back(data -> actionsCreator.do_pageBack());
        actionsCreator.register_pageReload();
        actionsCreator.register_pageClose();
        actionsCreator.register_openBrowser();
        // Loads the server's base URL, not the url this screen was opened with.
        actionsCreator.register_goToIndex(data -> webView.loadUrl(Constant.Base_COURIER_URL));
        actionsCreator.register_startWork(data -> {
            // Starting work begins new-order checks and sends one location upload with the last
            // cached GPS fix.
            new CheckNewOrderService().startCheckNewOrder(this);
            actionsCreator.do_uploadCourierLocation();
        });
        actionsCreator.register_redirectWXMiniProgram();
        actionsCreator.register_wxConfirmReceipt();
        actionsCreator.register_wechatLogin(function -> {
            // Clears any stale code first, so onResume delivers only a code that arrived after
            // this request.
            ExchangeDataHelper.instance().set(WECHAT_LOGIN_CODE, null);
            wechatLoginFunction = function;
        });
    }

    private void openMap(MapDataModel map) {
        // Builds geo:lat,lng?q=lat,lng(label); for example, 31.2 and 121.5 with the address "A St"
        // give geo:31.2,121.5?q=31.2,121.5(A%20St).
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + map.getLat() + "," + map.getLng()
                + "?q=" + map.getLat() + "," + map.getLng() + "(" + Uri.encode(map.getAddress()) + ")")));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new url.
        setIntent(intent);
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WXEntryActivity leaves the login code behind when WeChat answers.
        Object code = ExchangeDataHelper.instance().get(WECHAT_LOGIN_CODE);
        // Both are needed: a code with no pending callback stays stored until the next login
        // request clears it, and the callback is dropped after one answer.
        if (wechatLoginFunction != null && code != null) {
            wechatLoginFunction.onCallBack(code.toString());
            wechatLoginFunction = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled scan or any other request code leaves the page's call unanswered.
        if (requestCode == Constant.CODE_SCAN_RESULT && resultCode == RESULT_OK && scanFunction != null) {
            scanFunction.onCallBack(data.getStringExtra("SCAN_RESULT"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts location whatever the user granted; a denial shows up in the log as a
        // SecurityException status from AppStore.
        actionsCreator.init_location();
    }

    @Override
    public void onBackPressed() {
        // Back first pops web history and closes the screen only when no history is left.
        actionsCreator.do_pageBack();
    }

    @Override
    protected void onDestroy() {
        // After this, dispatches to these store names are only logged and dropped.
        EventBus.getDefault().unregister(this);
        HNDispatcher.getDefault().unregister(TYPE.REGISTER_STORE_APP);
        HNDispatcher.getDefault().unregister(TYPE.REGISTER_STORE_WECHAT);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventOnCheckNewOrder event) {
        // A new order that arrives while the panel is open refreshes it instead of showing it
        // again.
        if (isShowNotice) {
            orderNoticeView.refresh(event.getMusic(), event.getOrderInfo());
        } else {
            orderNoticeView.show(event.getMusic(), event.getOrderInfo());
            isShowNotice = true;
        }
        // Records the announced order's url in the service's static field.
        CheckNewOrderService.lastOrderUrl = event.getOrderInfo().getUrl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventOnCloseNotice event) {
        isShowNotice = false;
    }

    /** 刷新界面 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventOnViewDetail event) {
        webView.reload();
    }
}
