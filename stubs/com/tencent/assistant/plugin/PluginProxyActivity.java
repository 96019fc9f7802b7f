// Stand-in for the host app's proxy Activity: it loads the plug-in page named in its Intent, gives
// it its fields and a PluginInfo, and hands on every life-cycle call, key, permission answer and
// activity result.
package com.tencent.assistant.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.assistant.manager.permission.PermissionManager;
import com.tencent.pangu.utils.PhotoUtils;

public class PluginProxyActivity extends Activity {
    public static final String EXTRA_PAGE_CLASS = "plugin_page_class";
    public static final String EXTRA_LIB_PATH = "plugin_lib_path";

    public PluginActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            page = (PluginActivity) Class.forName(getIntent().getStringExtra(EXTRA_PAGE_CLASS))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plug-in page not loadable", e);
        }
        page.pluginInfo = new PluginInfo(getIntent().getStringExtra(EXTRA_LIB_PATH));
        page.mActivity = this;
        page.mOutActivity = this;
        page.mContext = this;
        page.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        page.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        page.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.get().onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PhotoUtils.onActivityResult(requestCode, resultCode, data);
    }
}
