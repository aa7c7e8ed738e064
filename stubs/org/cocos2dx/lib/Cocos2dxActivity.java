/*
 * Stand-in for the Cocos2d-x engine's activity, which no registry serves. The real one loads the
 * native engine and its GL view; this one is a plain Activity so the project's code can run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
