/*
 * Holds shared constants: the courier service base URL, request codes for the picture picker and
 * QR scanner, and the string keys under which values go into a parameter map. The base URL is
 * built once, when the class is first initialized, from HNInitial's singleton domain, so it keeps
 * whatever domain was set at that moment.
 */
package cn.calsaza.hncourierlibrary.business;

import cn.calsaza.hncourierlibrary.HNInitial;

public class Constant {

    /** URL开头 */
    public static String Base_COURIER_URL = API.HTTP +  HNInitial.getSingleton().getDomain() + "?service=waimai&do=courier";
    /** SETTING键值统一 */
    public static final String HN_SETTING = "hn_setting";

    /** 图片选取界面跳转 */
    public static final int CODE_PICK_PIC = 999;
    /**
     * Second picker code, kept apart from CODE_PICK_PIC so a result handler can tell the two
     * launches apart; 999, 998 and 997 must stay distinct.
     */
    public static final int CODE_PICK_PIC_5 = 998;
    /** 二维码扫描界面跳转 */
    public static final int CODE_SCAN_RESULT = 997;


    /**
     * Keys into the parameter map; ActionsCreator's constructor stores its activity, web view and
     * status listener under the first three.
     */
    public static final String PARAM_ACTIVITY = "activity";
    public static final String PARAM_WEBVIEW = "webview";
    public static final String PARAM_STATUS_LISTENER = "statusListener";
    /**
     * ActionsCreator overwrites this key on each register call that takes a listener, so the map
     * holds only the latest one.
     */
    public static final String PARAM_RESULT_LISTENER = "resultListener";
    public static final String PARAM_BADGE_COUNT = "badgeCount";
    /** 登录完成 */
    public static final String PARAM_USER_ID = "userID";

    public static final String PARAM_QQ_APPID = "qqAppID";
    public static final String PARAM_QQ_APPKEY = "qqAppKey";

    /**
     * ActionsCreator fills this key through withWechatAppID; the other WeChat keys are not set by
     * it.
     */
    public static final String PARAM_WX_APPID = "wxAppID";
    public static final String PARAM_WX_APPSECRET = "wxAppSecret";
    public static final String PARAM_WX_SIGN = "wxSign";
    public static final String PARAM_WX_PARTNERID = "wxPartnerID";
    public static final String PARAM_WX_TIMESTAMP = "wxTimeStamp";
    public static final String PARAM_WX_NONCESTR = "wxNonceStr";
    public static final String PARAM_WX_PAY_INFO = "wxPayInfo";
    public static final String PARAM_WX_PREPAYID = "wxPrePayID";
    public static final String PARAM_WX_MINI_PROGRAM_ID = "wxMiniProgramID";
    public static final String PARAM_WX_MINI_PROGRAM_PATH = "wxMiniProgramPath";

    public static final String PARAM_ALI_AUTH_INFO = "aliAuthInfo";
    public static final String PARAM_ORDER_INFO = "orderInfo";

    public static final String PARAM_WEIBO_APPID = "weiboAppId";
    public static final String PARAM_WEIBO_APPSECRET = "weiboAppSecret";

    public static final String PARAM_UM_SHARE_TITLE = "umShareTitle";
    public static final String PARAM_UM_SHARE_SUMMARY = "umShareSummary";
    public static final String PARAM_UM_SHARE_IMAGE = "umShareImage";
    public static final String PARAM_UM_SHARE_DEFAULT_IMAGE = "umShareDefaultImage";
    public static final String PARAM_UM_SHARE_URL = "umShareUrl";
    public static final String PARAM_UM_SHARE_IMAGEURL = "umShareImageUrl";
    public static final String PARAM_UM_SHARE_LISTENER = "umShareListener";
    public static final String PARAM_UM_AUTH_LISTENER = "umAuthListener";

    /**
     * Key name for the bridge callback function, matching the CallBackFunction type the web view
     * uses.
     */
    public static final String PARAM_FUNCTION = "CallbackFunction";
}
