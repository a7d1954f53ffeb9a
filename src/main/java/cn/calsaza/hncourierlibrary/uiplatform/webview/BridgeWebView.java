/*
 * Provides a bridge from the page to native code on a WebView. The object exposes itself to
 * JavaScript and keeps handlers by name. On each page call it runs the named handler on the UI
 * thread and gives it a callback that JSON-quotes both the id and the answer before evaluating the
 * answer function in the page.
 */
package cn.calsaza.hncourierlibrary.uiplatform.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls native handlers by name through the "HNBridge" JavaScript interface:
 * HNBridge.callHandler(name, data, callbackId); the answer comes back as
 * hnBridgeAnswer(callbackId, answer) evaluated in the page.
 */
public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public interface BridgeHandler {
        void handler(String data, CallBackFunction function);
    }

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "HNBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    @JavascriptInterface
    public void callHandler(String handlerName, String data, String callbackId) {
        // The page calls on a JavaScript thread; handlers run on the main thread.
        post(() -> {
            // An unknown name is ignored, and that page call is never answered; quoting escapes
            // quotes and backslashes, so any answer text reaches the page intact.
            BridgeHandler handler = handlers.get(handlerName);
            if (handler != null) handler.handler(data, answer -> evaluateJavascript("hnBridgeAnswer("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null));
        });
    }
}
