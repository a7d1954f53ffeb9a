/*
 * Turns web-bridge requests into dispatched actions. The constructor seeds one parameter map with
 * the activity, web view and status listener; each register_, do_ or init_ method wraps that same
 * map in an action with its type and hands it to the default HNDispatcher under a store name.
 * WeChat login, mini-program redirect and receipt confirmation go to the WeChat store, every other
 * type to the app store. The map is never cleared, so a value put by one call, such as a result
 * listener or the WeChat app ID, is still present for every later dispatch from this instance.
 */
package cn.calsaza.hncourierlibrary.business.actions.base;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.business.actions.AppAction;
import cn.calsaza.hncourierlibrary.business.actions.WeChatAction;
import cn.calsaza.hncourierlibrary.business.dispatcher.HNDispatcher;
import cn.calsaza.hncourierlibrary.business.model.LoginFinishModel;
import cn.calsaza.hncourierlibrary.business.model.MapDataModel;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.listener.StatusListener;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.hncourierlibrary.uiplatform.webview.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

public class ActionsCreator {


    /**
     * Single map shared by every action this instance dispatches; keys accumulate and a later put
     * replaces the earlier value under the same key.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Arguments are stored as given, with no null check, under the three fixed keys that every
     * action then carries.
     */
    public ActionsCreator(Activity activity, BridgeWebView webview, StatusListener statusListener) {
        params.put(Constant.PARAM_ACTIVITY,activity);
        params.put(Constant.PARAM_WEBVIEW,webview);
        params.put(Constant.PARAM_STATUS_LISTENER,statusListener);
    }

    /** 设置微信 APPID */
    public ActionsCreator withWechatAppID(String appID) {
        // Stored in the shared map, so it affects only dispatches made after this call.
        params.put(Constant.PARAM_WX_APPID, appID);
        // Returns this so the setter can be chained directly after the constructor.
        return this;
    }

    /** 获取APP信息 */
    public void register_getAppInfo() {
        // The same map object goes into every action, so the handler sees all keys put so far, not
        // just the ones this call needs.
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GET_APP_INFO, params));

    }

    /** 更新角标数 */
    public void register_updateBadgeValue() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_UPDATE_APP_BADGE_VALUE, params));
    }

    /** 获取推送状态 */
    public void register_getPushStatus() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GET_PUSH_STATUS, params));
    }

    /** 设定推送状态 */
    public void register_setPushStatus() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SET_PUSH_STATUS, params));
    }

    /** 获取缓存大小 */
    public void register_getCacheSize() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GET_CACHE_SIZE, params));
    }

    /** 清空缓存 */
    public void register_clearCache() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_CLEAR_CACHE, params));
    }

    /** 显示 NavigationBar */
    public void do_showNavigationBar() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SHOW_NAVIGATIONBAR, params));
    }

    /** 隐藏 NavigationBar */
    public void do_hideNavigationBar() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_HIDE_NAVIGATIONBAR, params));
    }

    /** 扫码 */
    public void register_qr_scan(ResultListener<CallBackFunction> resultListener) {
        // Replaces any listener left by an earlier call; the key holds listeners of different
        // generic types across calls, e.g. CallBackFunction here but String in
        // register_setDragRefresh.
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SHOW_QRCODE_SCAN, params));
    }

    /** 设置下拉刷新 */
    public void register_setDragRefresh(ResultListener<String> resultListener) {
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SET_DRAG_REFRESH, params));
    }

    /** 登出 */
    public void register_appLogout() {
        // No listener is put here, so any listener an earlier register call left under
        // PARAM_RESULT_LISTENER is still in the map this action carries.
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_APP_LOGOUT, params));
    }

    /**登录完成*/
    public void register_appLoginFinish(ResultListener<LoginFinishModel> resultListener) {
        // Listener typed for LoginFinishModel; it stays in the map and is replaced only by the
        // next register call that takes a listener.
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_APP_LOGIN_FINISH, params));
    }

    /**初始化地图*/
    public void init_location() {
        // Takes no listener; it dispatches with whatever the map already holds.
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_INIT_LOCATION, params));
    }

     /**跳转地图*/
    public void register_to_map(ResultListener<MapDataModel> resultListener) {
        // Both map calls here and below put a MapDataModel listener under the same key, so the
        // last of them to run wins.
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_TO_MAP, params));
    }

    /**APP 带地址调起App导航*/
    public void register_SkipAppNavi(ResultListener<MapDataModel> resultListener) {
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SKIP_APP_NAVI, params));
    }

    /**切换语言*/
    public void register_changeLanguage() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_CHANGE_LANGUAGE, params));
    }

    /**地址解析*/
    public void register_getGeocoder() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GET_GEOCODER, params));
    }

    /**骑手配送坐标*/
    public void do_uploadCourierLocation() {
        // Carries no new data of its own; the action holds only what earlier calls put into the
        // map.
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_UPLOAD_COURIER_LOCATION, params));
    }

    /**返回*/
    public void register_back(ResultListener<String> resultListener) {
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GO_BACK, params));
    }

    /**刷新网页*/
    public void register_pageReload() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_PAGE_RELOAD, params));
    }

    /**关闭网页*/
    public void register_pageClose() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_PAGE_CLOSE, params));
    }

    /**打开默认浏览器*/
    public void register_openBrowser() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_OPEN_BROWSER, params));
    }

    /**跳转到app首页*/
    public void register_goToIndex(ResultListener<String> resultListener) {
        // Each of these String-typed listener calls overwrites the previous listener before
        // dispatching.
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GO_TO_INDEX, params));
    }

    /**开始上班*/
    public void register_startWork(ResultListener<String> resultListener) {
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_START_WORK, params));
    }

    /**跳转微信小程序*/
    public void register_redirectWXMiniProgram() {
        // Routed to the WeChat store instead of the app store, alongside the receipt and login
        // types below.
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_WECHAT, new WeChatAction(TYPE.TYPE_REDIRECT_WX_MINI_PROGRAM, params));
    }

    /**微信确认收货*/
    public void register_wxConfirmReceipt() {
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_WECHAT, new WeChatAction(TYPE.TYPE_WX_CONFIRM_RECEIPT, params));
    }

    /**微信登录*/
    public void register_wechatLogin(ResultListener<CallBackFunction> resultListener) {
        // CallBackFunction listener, the same type register_qr_scan uses, and it replaces whatever
        // listener was there before.
        params.put(Constant.PARAM_RESULT_LISTENER,resultListener);
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_WECHAT, new WeChatAction(TYPE.TYPE_WECHAT_LOGIN, params));
    }

    /**返回上一页*/
    public void do_pageBack() {
        // Unlike register_back, this puts no listener, so the action still carries any listener
        // from an earlier call.
        HNDispatcher.getDefault().dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_PAGE_BACK, params));
    }

}
