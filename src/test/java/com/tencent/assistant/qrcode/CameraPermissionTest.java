/*
 * Robolectric test of the camera permission path: the page opens without the grant, the
 * explanation dialog leads to the system request, and a refusal leaves scanning off and shows the
 * rejection dialog, whose positive button opens this app's settings screen. A click on
 * askPermissionIconView then repeats the request, and a grant turns scanning on.
 */
package com.tencent.assistant.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.assistant.qrcode.R;
import com.tencent.assistant.plugin.PluginProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraPermissionTest {

    /** The explanation dialog's only button leads to the system request, which Android answers. */
    private static void explainAndAnswer(PluginProxyActivity host, int answer) {
        // Each call expects a new explanation dialog to be the latest one shown.
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("吐司需要获取相机权限，以保证您正常使用扫描二维码功能。", shadowOf(explanation).getMessage().toString());
        assertTrue(explanation.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
        Pages.click(explanation, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The answer is built as the platform's permission-result Intent, with the names and
        // matching results arrays under the extra names the platform uses for it.
        Intent answered = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer});
        // Dispatching under the @android:requestPermissions: who-string makes the Activity deliver
        // it as onRequestPermissionsResult, as a real system answer would.
        shadowOf(host).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answered);
    }

    @Test
    public void refusedThenGrantedThroughTheIcon() {
        ActivityController<PluginProxyActivity> controller = Pages.open(Pages.LIB_PATH, false);
        PluginProxyActivity host = controller.get();
        CameraActivity page = Pages.page(controller);

        explainAndAnswer(host, PackageManager.PERMISSION_DENIED);
        assertFalse(page.isScanActivity);
        assertFalse(page.scanview.isScanning());
        // icFold is expected to show R.string.c while scanning is off, and R.string.d once it is
        // on.
        assertEquals(host.getString(R.string.c), page.icFold.getText().toString());
        assertEquals(View.VISIBLE, page.foldtext.getVisibility());
        AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相机权限被拒绝，无法扫描二维码", shadowOf(rejected).getMessage().toString());
        Pages.click(rejected, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.getPackageName(), settings.getDataString());

        page.askPermissionIconView.performClick();
        // The application's grant is set before the answer so that any check of the permission
        // after the callback sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        explainAndAnswer(host, PackageManager.PERMISSION_GRANTED);
        assertTrue(page.isScanActivity);
        assertTrue(page.scanview.isScanning());
        assertEquals(host.getString(R.string.d), page.icFold.getText().toString());
    }
}
