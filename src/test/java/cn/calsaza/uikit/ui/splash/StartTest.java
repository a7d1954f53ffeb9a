/*
 * Shared helpers that reach the home screen as a real launch does and find the page's WebView
 * inside it. One test checks that the launcher lands on the courier url.
 */
package cn.calsaza.uikit.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;

import cn.calsaza.uikit.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Builds the launcher as Android would and follows it to the home screen; returns that screen. */
    public static HomeActivity start() {
        // setup drives the activity through create to resume. SplashActivity finishes in onCreate,
        // and its started intent is captured by the shadow instead of being launched.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertTrue(splash.get().isFinishing());
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        // HomeActivity is built from that captured intent, so it receives whatever url
        // SplashActivity put in it.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    static WebView webView(View view) {
        // Searches depth-first in child order and returns the first WebView; null when the tree
        // holds none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public static BridgeWebView webView(HomeActivity home) {
        // The cast throws ClassCastException if the first WebView found is not a BridgeWebView.
        return (BridgeWebView) webView(home.getWindow().getDecorView());
    }

    @Test
    public void launcherOpensHomeOnCourierUrlOfConfiguredDomain() {
        HomeActivity home = start();
        // Host and port come from the courier_domain meta-data that CourierApplication passes to
        // HNInitial.
        assertEquals("http://localhost:8360?service=waimai&do=courier", shadowOf(webView(home)).getLastLoadedUrl());
    }
}
