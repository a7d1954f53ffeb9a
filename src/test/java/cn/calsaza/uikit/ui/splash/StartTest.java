package cn.calsaza.uikit.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertTrue(splash.get().isFinishing());
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    @Test
    public void launcherOpensHomeOnCourierUrlOfConfiguredDomain() {
        HomeActivity home = start();
        android.webkit.WebView webView = StartApp.webView(home);
        assertEquals("http://localhost:8360?service=waimai&do=courier", shadowOf(webView).getLastLoadedUrl());
    }
}
