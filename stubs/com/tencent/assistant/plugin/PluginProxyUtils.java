// Stand-in for the host app's services offered to plug-ins: fonts, dialogs, the beacon report and
// the app download manager (reports and downloads are only logged here).
package com.tencent.assistant.plugin;

import android.app.Activity;
import android.graphics.Typeface;

import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.dialog.DialogUtils;
import com.tencent.assistant.utils.XLog;

import java.util.Arrays;

public class PluginProxyUtils {
    private static final String TAG = "PluginProxyUtils";

    public static Typeface createTypeFace(String fontName) {
        return Typeface.DEFAULT;
    }

    public static void show2BtnDialog(Activity activity, AppConst.TwoBtnDialogInfo info) {
        DialogUtils.show2BtnDialog(activity, info);
    }

    public static void beaconReport(String event, boolean success, String[] params) {
        XLog.i(TAG, "beacon " + event + " success=" + success + " " + Arrays.toString(params));
    }

    public static void downloadApkByPkgName(String packageName) {
        XLog.i(TAG, "download apk " + packageName);
    }
}
