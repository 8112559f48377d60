// Stand-in for Cocos2d-x's Cocos2dxJavascriptJavaBridge: the game's script side is not here, so evalString writes the script to the log.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        Log.i("Cocos2dxJS", js);
    }
}
