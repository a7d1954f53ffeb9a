/*
 * Defines the string keys for order notice sounds. PushNoticeHelper compares a key against them to
 * decide whether a sound plays once or repeats.
 */
package cn.calsaza.uikit.model;

public class OrderMusic {
    /**
     * 新配送订单的提示音频名称
     */
    public static final String NEW_FEN_PEI_ORDER = "newfenpeiorder";

    public static final String NEW_FEN_PEI_ORDER_SHOP = "newfenpeiorderShop";

    /**
     * No branch in PushNoticeHelper.musicResource matches this key, so it maps to -1 there.
     */
    public static final String WAI_MAI_DAI_QIANG = "waimaidaiqiang";

    public static final String PAO_TUI_DAI_QIANG = "paotuidaiqiang";

    /**
     * 配送订单取消音效
     */
    public static final String PEI_SONG_ORDER_CANCEL = "peisongordercancel";

    /**
     * 等待出餐提示
     */
    public static final String READY_MEAL = "readymeal";

    /**
     * 配送超时提示
     */
    public static final String DELIVERY_TIME_OUT = "deliverytimeout";
}
