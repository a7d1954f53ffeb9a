/*
 * BridgeWebView implements this with a lambda that passes the string to the page as a quoted
 * argument.
 */
package cn.calsaza.hncourierlibrary.uiplatform.webview;

/** Answers the page's call of a bridge handler. */
public interface CallBackFunction {
    void onCallBack(String data);
}
