// Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: it keeps the context
// and shows the view that onCreateView() gives; there is no GL thread, so runOnGLThread runs on the
// UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    /**
     * Abstract in this stub; the engine's class gives its own default GL view.
     */
    public abstract Cocos2dxGLSurfaceView onCreateView();

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
