/*
 * Lazily created single instance that holds the GL view and the context passed to
 * setGLSurfaceView; both stay null until that call.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Keeps the game's GL view and its context for the channel SDKs.
 */
public class SDKWrapper {
    private static SDKWrapper mInstance;
    private GLSurfaceView mGLSurfaceView;
    private Context mContext;

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    /**
     * Each call replaces the view and the context together.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        mGLSurfaceView = view;
        mContext = context;
    }
}
