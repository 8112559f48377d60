/*
 * Contract for a pluggable SDK module. It is initialised with a context and an AdCallback,
 * receives application and activity lifecycle hooks through its do-prefixed methods, and accepts a
 * named event with a parameter map through doOnEventObject.
 */
package com.velsavex.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Map;

public interface EventSdk {
    void init(Context context, AdCallback videoCallback);

    void doApplication(Context context);

    void doAttachBaseContext(Context base);

    void doOnLowMemory();

    void doOnTerminate();

    void doOnTrimMemory();

    void doOnConfigurationChanged(Configuration configuration);

    void doNewIntent(Intent intent);

    void doPause();

    void doDestroy();

    void doResume();

    void doRestart();

    void doStart();

    void doStop();

    void doOnEventObject(String event, Map map);

}
