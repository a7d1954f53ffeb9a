/*
 * Receives results returned by the WeChat SDK. On creation and on each new intent, the activity
 * hands the intent to an IWXAPI built with the app id from MetaUtils, and handleIntent then calls
 * back onReq or onResp on this instance. Requests are only logged. For an auth response, the error
 * code picks a toast, or on success the returned code is stored under "wechatLoginCode" in
 * ExchangeDataHelper. Both callbacks end with finish().
 */
package com.elrazo.courier.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.uikit.common.helper.ExchangeDataHelper;

import com.elrazo.courier.MetaUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调入口, 实现IWXAPIEventHandler接口并继承Activity。
 */

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    private static String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MetaUtils.wxAppID(this), false);

        // The try covers only handleIntent, so a bad launch intent prints a stack trace instead of
        // crashing onCreate.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        // This reuses the api built in onCreate, so a new intent must arrive only after onCreate
        // has run.
        api.handleIntent(intent, this);
    }

    // 请求回调
    @Override
    public void onReq(BaseReq req) {
        Logger.i("WXEntry onReq:" + req.toString());
        switch (req.getType()) {

            default:
                break;
        }
        finish();
    }

    // 发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        Logger.i("WXEntry onResp:" + resp.errCode + " ," + resp.errStr);

        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                String msg = String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
                break;
            default:
                break;
        }

        // Only auth responses get user feedback; other types, including the mini-program launch
        // above, go straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    CommonUtil.overrideToast(getBaseContext(), "用户拒绝授权");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    CommonUtil.overrideToast(getBaseContext(), "用户取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type was checked as COMMAND_SENDAUTH; a null or
                    // empty code leads to nothing being stored.
                    String code = ((SendAuth.Resp) resp).code;
                    if (!TextUtils.isEmpty(code)) {
                        ExchangeDataHelper.instance().set("wechatLoginCode", code);
                    }
                    break;
                default:
                    // Any other code, such as a sent or unsupported error, adds the SDK's errStr
                    // to the failure toast.
                    CommonUtil.overrideToast(getBaseContext(), "登录失败: " + resp.errStr);
                    break;
            }
        }
        finish();
    }

}
