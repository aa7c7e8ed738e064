/*
 * Stand-in for the Cocos2d-x engine's activity, which no registry serves. The real one loads the
 * native engine and its GL view; this one is a plain Activity so the project's code can run. Its
 * GL thread, where the engine runs Lua, is a plain HandlerThread that lives with the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private HandlerThread glThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glThread = new HandlerThread("GLThread");
        glThread.start();
    }

    @Override
    protected void onDestroy() {
        glThread.quitSafely();
        super.onDestroy();
    }

    public void runOnGLThread(Runnable runnable) {
        // Posts to a plain HandlerThread's looper, unlike Cocos2d-x, which queues the runnable on
        // its GLSurfaceView's render thread.
        new Handler(glThread.getLooper()).post(runnable);
    }
}
