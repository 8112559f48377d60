// Stand-in for Cocos2d-x's Cocos2dxActivity: an Activity showing the view from onCreateView(); no GL thread, so runOnGLThread runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable r) {
        // Unlike Cocos2d-x, which queues r for the GL thread, this runs r at once when already on
        // the UI thread.
        runOnUiThread(r);
    }
}
