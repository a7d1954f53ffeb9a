/*
 * Launches no screen of its own: hands the courier base url to HomeActivity and finishes at once,
 * so Back never returns here.
 */
package cn.calsaza.uikit.ui.splash;

import android.app.Activity;
import android.os.Bundle;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.uikit.ui.home.HomeActivity;

/** Launcher: opens the courier site in HomeActivity. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity.open(this, Constant.Base_COURIER_URL);
        finish();
    }
}
