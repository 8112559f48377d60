/*
 * Hosts the Cocos2d-x game and links it to SdkManager. onCreate stores the activity in
 * gameActivity and sets the display-cutout mode. Only when the activity is the root of its task
 * does it pass the four callback objects to SdkManager.init. SDK events arrive through
 * eventReporter, which moves onto the GL thread and, for the "cocos" engine type, forwards them to
 * the game's JavaScript through Cocos2dxJavascriptJavaBridge.evalString. Pause, restart and resume
 * go to SdkManager after the Cocos2dx superclass has handled them.
 */
package com.velsavex.cjxtc.xm;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.velsavex.config.SdkManager;
import com.velsavex.plugin.AdCallback;
import com.velsavex.plugin.ConfigData;
import com.velsavex.plugin.EventReporter;
import com.velsavex.plugin.StatusCallback;
import com.velsavex.util.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {


    /**
     * Receives SDK events; each callback schedules its work with runOnGLThread, so evalString runs
     * on the thread that drives the game's script engine.
     */
    private EventReporter eventReporter = new EventReporter() {
        @Override
        public void logEvent(final String key) {
            // gameActivity is set only in onCreate; a call that arrives earlier throws a
            // NullPointerException here, which the catch below only prints.
            try {

                gameActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        //rewardVideo 广告相关回调
                        if (key.equals("Video")) {
                            // Only the "cocos" case reaches the game script; "laya" and "unity"
                            // only log, and any other engineType logs that the platform is
                            // unknown.
                            switch (SdkManager.getSdkConfig().engineType) {

                                case "cocos":
                                    Logger.log("JNIHelper", "<<<<<:cocos 平台广告播失败回调");
                                    // Since key equals "Video" in this branch, the evaluated
                                    // script is always cc.NativeCallBack.videoCallBack(1,'Video'),
                                    // status 1 whose log line reports a failed playback.
                                    Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallBack.videoCallBack(1,'" + key + "')");
                                    break;
                                case "laya":
                                    //laya 平台的广告调用失败回调
                                    Logger.log("JNIHelper", "<<<<<:laya 平台广告播失败回调");
                                    break;
                                case "unity":
                                    //unity平台的广告调用失败回调
                                    Logger.log("JNIHelper", "<<<<<:unity 平台广告播失败回调");
                                    break;
                                default:
                                    Logger.log("JNIHelper", "<<<<<:没有该平台");
                                    break;
                            }
                        }

                    }
                });
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        @Override
        public void logEventValue(final String key, final String value) {
            try {
                gameActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        //rewardVideo 广告相关回调
                        if (key.equals("Video")) {
                            // Same dispatch as logEvent, but the script receives status 2 and the
                            // value instead of the key.
                            switch (SdkManager.getSdkConfig().engineType) {

                                case "cocos":
                                    Logger.log("JNIHelper", "<<<<<:cocos 平台广告播放成功回调");
                                    // For example, value "done" evaluates
                                    // cc.NativeCallBack.videoCallBack(2,'done').
                                    Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallBack.videoCallBack(2,'" + value + "')");
                                    break;
                                case "laya":
                                    Logger.log("JNIHelper", "<<<<<:laya 平台广告播放成功回调");
                                    break;
                                case "unity":
                                    Logger.log("JNIHelper", "<<<<<:unity 平台广告播放成功回调");
                                    break;
                                default:
                                    Logger.log("JNIHelper", "<<<<<:没有该平台");
                                    break;
                            }
                        }

                    }
                });
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        @Override
        public void reportEvent(final String key, final String message) {
            // The base-class handling runs first on the calling thread; only the script call is
            // deferred to the GL thread.
            super.reportEvent(key, message);
            try {

                gameActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the video callbacks, this ignores key and engineType, so every
                        // reported message is sent to the script bridge.
                        Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallBack.sendEvent('" + message + "')");
                        Log.i("ceshi", "run: " + message);
                    }
                });
            } catch (Exception e) {

                e.printStackTrace();

            }
        }
    };


    /**
     * These three empty subclasses keep every default of AdCallback, ConfigData and
     * StatusCallback, and are passed as they are to SdkManager.init in onCreate.
     */
    private AdCallback adCallback = new AdCallback() {
    };

    private ConfigData configData = new ConfigData() {
    };

    private StatusCallback statusCallback = new StatusCallback() {
    };

    /**
     * Set to this in onCreate and read by eventReporter to reach runOnGLThread; it stays null
     * until then.
     */
    Cocos2dxActivity gameActivity = null;

    private void init() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before SdkManager.init so that events raised during initialisation can already reach
        // the GL thread.
        gameActivity = this;

        init();

        /**
         * 适配刘海屏
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, lets the content extend into the short-edge cutout area, so the
            // game also fills notched screens.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // When the activity is not the root of its task, the SDK is not initialised and onCreate
        // ends here; the cutout setting above still applies.
        if (!isTaskRoot()) {
            return;
        }

        /**
         * 具体广告加载
         */
        Logger.setDebugEnabled(false);
        // Logger was switched off on the line before, so from here on Logger.log output is
        // suppressed, including eventReporter's.
        SdkManager.init(this, eventReporter, statusCallback, adCallback, configData);
        SdkManager.setImmersiveMode(this);


    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil bits: a 565 colour buffer
        // with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);


        return glSurfaceView;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // SdkManager is told only after the superclass has paused the game.
        SdkManager.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.onRestart();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is applied again on each resume, since the system bars can reappear while
        // the activity is in the background.
        SdkManager.setImmersiveMode(this);
        SdkManager.onResume();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
