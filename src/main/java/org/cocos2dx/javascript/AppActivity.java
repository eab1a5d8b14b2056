/*
 * Forwards each activity lifecycle callback and result to the SDKWrapper singleton after the
 * Cocos2dxActivity base class has handled it. The init call in onCreate gives the services this
 * activity. The services must already have been loaded through applictionCreate, or every
 * forwarded call reaches an empty list.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: hands SDKWrapper the activity and each of its events.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the engine has set up the activity before the services
        // receive it.
        SDKWrapper.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKWrapper.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every service receives every result, whichever one made the request.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKWrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Services add their own state to the same Bundle after the engine has saved its state.
        SDKWrapper.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The services close the activity themselves (or show the SDK's exit view), so super is not
     * called.
     */
    @Override
    public void onBackPressed() {
        // Back handling depends entirely on the services; with no services loaded, the back key
        // does nothing.
        SDKWrapper.getInstance().onBackPressed();
    }
}
