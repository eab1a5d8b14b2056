package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here): a plain
 * Activity, so the game's AppActivity runs its own hooks under Robolectric with no GL view.
 */
public class Cocos2dxActivity extends Activity {
}
