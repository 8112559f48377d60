/*
 * Application subclass that calls the framework's own implementation of each process lifecycle
 * callback and then forwards it to SdkManager. It exposes itself through the static instance,
 * which stays null until onCreate. loadConfigs runs in attachBaseContext, which the framework
 * calls before onCreate, so it precedes onAppCreate.
 */
package com.velsavex.config;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkManager.loadConfigs(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MyApplication", "native onCreate: doApplication");
        instance = this;
        SdkManager.onAppCreate(this);
    }

    @Override
    public void onLowMemory() {
         super.onLowMemory();
        SdkManager.onLowMemory();
    }

    @Override
    public void onTerminate() {
         super.onTerminate();
        SdkManager.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is not passed on; SdkManager.onTrimMemory takes no argument.
        SdkManager.onTrimMemory();
    }
}
