// Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView: a plain GLSurfaceView (setEGLConfigChooser is GLSurfaceView's); no renderer is set.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
