/*
 * Binds each WeChat action type as a bridge handler for the web page. The activity, web view,
 * result listener and app id are read from the params map when the action is dispatched. Each page
 * call then builds an IWXAPI for that app id, registers the app and sends one request: a login
 * authorization whose answer the screen delivers later, a mini-program launch, or an
 * open-business-view request built directly from the page's JSON. The launch and business-view
 * requests answer the page at once with sendReq's "true" or "false".
 */
package cn.calsaza.hncourierlibrary.business.store;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.business.actions.base.BaseAction;
import cn.calsaza.hncourierlibrary.business.dispatcher.HNDispatcher;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Store of TYPE.REGISTER_STORE_WECHAT: each action becomes a bridge handler that sends its request
 * to WeChat with the app id in the params map.
 */
public class WeChatStore implements HNDispatcher.Store {

    @Override
    public void onAction(BaseAction action) {
        Map<String, Object> params = (Map<String, Object>) action.getData();
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        BridgeWebView webView = (BridgeWebView) params.get(Constant.PARAM_WEBVIEW);
        // Read now: the map is shared, and a later register_ call puts its own listener in it.
        ResultListener resultListener = (ResultListener) params.get(Constant.PARAM_RESULT_LISTENER);
        // Captured at dispatch time, so a different app id takes effect only when the action is
        // dispatched again.
        String appId = (String) params.get(Constant.PARAM_WX_APPID);
        String type = action.getType();
        webView.registerHandler(type, (data, function) -> {
            // A new API object is made and registered on every page call, always with the app id
            // captured above.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
            api.registerApp(appId);
            switch (type) {
                case TYPE.TYPE_WECHAT_LOGIN:
                    SendAuth.Req auth = new SendAuth.Req();
                    auth.scope = "snsapi_userinfo";
                    auth.state = "login";
                    // The state value "login" comes back with WeChat's answer, and the scope asks
                    // for user info authorization.
                    api.sendReq(auth);
                    // sendReq only hands the request to WeChat; the code arrives later through
                    // another activity, so the screen keeps this callback to answer then.
                    resultListener.onResult(function);
                    return;
                case TYPE.TYPE_REDIRECT_WX_MINI_PROGRAM:
                    JSONObject page = JSON.parseObject(data);
                    WXLaunchMiniProgram.Req miniProgram = new WXLaunchMiniProgram.Req();
                    miniProgram.userName = page.getString(Constant.PARAM_WX_MINI_PROGRAM_ID);
                    miniProgram.path = page.getString(Constant.PARAM_WX_MINI_PROGRAM_PATH);
                    // The mini program id and path are read under those keys, and a missing key
                    // leaves its field null.
                    function.onCallBack(String.valueOf(api.sendReq(miniProgram)));
                    return;
                case TYPE.TYPE_WX_CONFIRM_RECEIPT:
                    // the page gives businessType, query and extInfo
                    function.onCallBack(String.valueOf(api.sendReq(JSON.parseObject(data, WXOpenBusinessView.Req.class))));
            }
        });
    }
}
