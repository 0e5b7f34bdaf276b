/*
 * Sets up the app process: onCreate initializes the database, storage, location, preferences,
 * device id, JPush, MobSDK and a provider, then installs a process-wide crash handler.
 * attachBaseContext installs MultiDex before any of that runs.
 */
package com.ixnovik.homehelper;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.mob.MobSDK;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.util.DeviceUuidFactory;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.core.db.RoomManager;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // These init calls run once per process, each on the application context, before any
        // activity is created.
        RoomManager.init(this);
        StorageUtil.init(this);
        LocationManager.init(this);
        SharedPrefsHelper.init(this);
        // The instance is not kept, so only what its constructor does matters.
        new DeviceUuidFactory(this);
        // Debug mode is switched off before JPush is initialized.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        MobSDK.init(this);
        CommonIntent.initProvider(this);

        // Any uncaught exception on any thread opens MainActivity with the clear-login extra, prints
        // the thread's name and the error's message, then ends the process with status 1.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The clear-login intent carries KEY_TYPE 16, which MainActivity handles by wiping
                // the stored login.
                startActivity(MainActivity.getClearLoginIntent(App.this));
                System.out.println("thread " + t.getName());
                System.out.println("error " + e.getMessage());
                System.exit(1);
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install runs in attachBaseContext, so classes in secondary dex files can be
        // loaded when onCreate calls the init methods above.
        MultiDex.install(this);
    }

}
