// Stand-in for the host app's plug-in page base class: not an Android Activity; the host's proxy
// Activity (PluginProxyActivity) sets the fields and hands its calls on, and each call a page
// makes here is handed to that Activity.
package com.tencent.assistant.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class PluginActivity {
    public PluginInfo pluginInfo;
    public Activity mActivity;
    public Activity mOutActivity;
    public Context mContext;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        finish();
        return true;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getOutActivity() {
        return mOutActivity;
    }

    public void setContentView(int layoutId) {
        mActivity.setContentView(layoutId);
    }

    public View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    public Intent getIntent() {
        return mActivity.getIntent();
    }

    public PackageManager getPackageManager() {
        return mActivity.getPackageManager();
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void setResult(int resultCode, Intent data) {
        mActivity.setResult(resultCode, data);
    }

    public void finish() {
        mActivity.finish();
    }

    public void runOnUiThread(Runnable action) {
        mActivity.runOnUiThread(action);
    }

    public void overridePendingTransition(int enterAnim, int exitAnim) {
        mActivity.overridePendingTransition(enterAnim, exitAnim);
    }
}
