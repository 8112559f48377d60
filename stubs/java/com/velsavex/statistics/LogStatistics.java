// Stand-in for an analytics service's statistics plug-in: writes each event and its map to the log; lifecycle calls do nothing.
package com.velsavex.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.velsavex.plugin.AdCallback;
import com.velsavex.plugin.EventSdk;

import java.util.Map;

public class LogStatistics implements EventSdk {
    @Override
    public void init(Context context, AdCallback videoCallback) {
    }

    @Override
    public void doApplication(Context context) {
    }

    @Override
    public void doAttachBaseContext(Context base) {
    }

    @Override
    public void doOnLowMemory() {
    }

    @Override
    public void doOnTerminate() {
    }

    @Override
    public void doOnTrimMemory() {
    }

    @Override
    public void doOnConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void doNewIntent(Intent intent) {
    }

    @Override
    public void doPause() {
    }

    @Override
    public void doDestroy() {
    }

    @Override
    public void doResume() {
    }

    @Override
    public void doRestart() {
    }

    @Override
    public void doStart() {
    }

    @Override
    public void doStop() {
    }

    @Override
    public void doOnEventObject(String event, Map map) {
        Log.i("LogStatistics", event + " " + map);
    }
}
