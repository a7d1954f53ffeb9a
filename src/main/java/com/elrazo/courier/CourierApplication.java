/*
 * At process start, reads the courier domain from manifest meta-data and passes it to the
 * HNInitial singleton.
 */
package com.elrazo.courier;

import android.app.Application;

import cn.calsaza.hncourierlibrary.HNInitial;

public class CourierApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Before Constant is first read: its urls are built from this domain.
        HNInitial.getSingleton().setDomain(MetaUtils.courierDomain(this));
    }
}
