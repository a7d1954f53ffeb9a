/*
 * Starts the order server on port 8360 from the orders file in the courier-server folder, then
 * launches the app the way StartTest does. It prints the home screen's class and title and the url
 * its WebView loaded. Unlike NewOrderTest.startServer, it does not catch BindException, so it
 * fails if the port is already taken.
 */
package cn.calsaza.uikit.ui.splash;

import static org.robolectric.Shadows.shadowOf;

import cn.calsaza.uikit.ui.home.HomeActivity;

import java.nio.file.Path;

import courierserver.CourierServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the app under Robolectric with the courier server stand-in running. Not
 * part of the test run (its name matches no test pattern); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CourierServer.start(Path.of("stubs/courier-server/orders.tsv"), 8360);
        HomeActivity home = StartTest.start();
        System.out.println("Screen: " + home.getClass().getSimpleName() + " (" + home.getTitle() + ")");
        System.out.println("WebView shows: " + shadowOf(StartTest.webView(home)).getLastLoadedUrl());
    }
}
