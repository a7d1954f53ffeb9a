/*
 * Defines the string identifiers that route work through the dispatcher: two store names, the
 * action types those stores receive, and three map provider names. ActionsCreator pairs each
 * action type with one store name when it dispatches. A handler can only tell actions apart by
 * these exact values, so two types must never share a string.
 */
package cn.calsaza.hncourierlibrary.business;

public class TYPE {

    /** Store */
    public static final String REGISTER_STORE_APP = "store_app_config";
    /**
     * ActionsCreator sends only the three WeChat types below to this store; every other type it
     * dispatches goes to REGISTER_STORE_APP.
     */
    public static final String REGISTER_STORE_WECHAT = "store_wechat";
    // APP 配置
    /** 获取APP信息 */
    public static final String TYPE_GET_APP_INFO = "type_get_app_info";
    /** 获取消息条数 */
    public static final String TYPE_UPDATE_APP_BADGE_VALUE = "type_update_app_badge_value";
    /** 获取消息推送状态 */
    public static final String TYPE_GET_PUSH_STATUS = "type_get_push_status";
    /** 设置消息推送状态 */
    public static final String TYPE_SET_PUSH_STATUS = "type_set_push_status";
    /** 获取缓存 */
    public static final String TYPE_GET_CACHE_SIZE = "type_get_cache_size";
    /** 清理缓存 */
    public static final String TYPE_CLEAR_CACHE = "type_clear_cache";


    /**
     * Show and hide are separate types rather than one type with a flag, so each bar change is its
     * own dispatch.
     */
    public static final String TYPE_SHOW_NAVIGATIONBAR = "type_show_navigationbar";

    public static final String TYPE_HIDE_NAVIGATIONBAR = "type_hide_navigationbar";


    /** 显示扫描界面 */
    public static final String TYPE_SHOW_QRCODE_SCAN = "type_show_qrcode_scan";
    /** 添加或取消下拉刷新 */
    public static final String TYPE_SET_DRAG_REFRESH = "type_set_drag_refresh";
    /** 注销 */
    public static final String TYPE_APP_LOGOUT = "type_app_logout";
    /** 用户登录完成 */
    public static final String TYPE_APP_LOGIN_FINISH= "type_app_login_finish";
    /** 地图定位初始化 */
    public static final String TYPE_INIT_LOCATION= "type_init_location";
    /**跳转到地图并选取地图*/
    public static final String TYPE_TO_MAP= "type_to_map";
    /**APP 调起App导航*/
    public static final String TYPE_SKIP_APP_NAVI = "type_skip_App_Daohang";
    /**APP切换语言*/
    public static final String TYPE_CHANGE_LANGUAGE = "type_change_language";
    /**APP地址解析*/
    public static final String TYPE_GET_GEOCODER = "type_get_geocoder";
    /**APP更新骑手坐标*/
    public static final String TYPE_UPLOAD_COURIER_LOCATION = "type_updateCourierLocation";
    /**APP后退*/
    public static final String TYPE_GO_BACK = "type_go_back";
    /**APP刷新页面*/
    public static final String TYPE_PAGE_RELOAD = "type_page_reload";
    /**APP关闭页面*/
    public static final String TYPE_PAGE_CLOSE = "type_page_close";
    /**APP 跳转到app首页*/
    public static final String TYPE_GO_TO_INDEX = "type_go_to_index";
    /**APP打开系统浏览器*/
    public static final String TYPE_OPEN_BROWSER = "type_open_browser";
    /**APP开始上班*/
    public static final String TYPE_START_WORK = "type_startWork";

    /**
     * Separate from TYPE_GO_BACK: do_pageBack dispatches this one without putting a listener,
     * while register_back puts one first.
     */
    public static final String TYPE_PAGE_BACK ="type_page_back";

    // 微信
    /**微信登录*/
    public static final String TYPE_WECHAT_LOGIN= "type_wechat_login";
    /**跳转微信小程序*/
    public static final String TYPE_REDIRECT_WX_MINI_PROGRAM= "type_redirect_wx_mini_program";
    /**微信确认收货*/
    public static final String TYPE_WX_CONFIRM_RECEIPT= "type_wxConfirmReceipt";
    /**地图选择*/
    public static final String MAP_GOOGLE = "google";
    /**
     * These map names are plain values, not action types; ActionsCreator never dispatches them.
     */
    public static final String MAP_AMAP = "amap";
    public static final String MAP_BAIDU = "baidu";

}
