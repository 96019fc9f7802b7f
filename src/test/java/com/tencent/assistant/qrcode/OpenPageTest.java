/*
 * Robolectric tests of opening and closing the scan page through PluginProxyActivity: with the
 * camera granted it opens in scanning mode, a bad lib path makes it toast and finish, and the back
 * key and lifecycle pause, resume and end scanning.
 */
package com.tencent.assistant.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.assistant.qrcode.R;
import com.tencent.assistant.plugin.PluginProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenPageTest {

    @Test
    public void opensInScanningModeWhenTheCameraIsGranted() {
        ActivityController<PluginProxyActivity> controller = Pages.open(Pages.LIB_PATH, true);
        CameraActivity page = Pages.page(controller);

        assertTrue(page.isScanActivity);
        assertTrue(page.scanview.isScanning());
        assertEquals(controller.get().getString(R.string.d), page.icFold.getText().toString());
        assertEquals(View.GONE, page.foldtext.getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.a).getVisibility());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void refusesABrokenPlugin() {
        // A null path and this other plugin path both count as a broken plugin.
        for (String libPath : new String[]{null, "/data/data/host/app_plugin/qrcode/lib"}) {
            ActivityController<PluginProxyActivity> controller = Pages.open(libPath, true);

            assertEquals("二维码插件加载异常，稍后更新后重试", ShadowToast.getTextOfLatestToast());
            assertTrue(controller.get().isFinishing());
            // Each controller is destroyed so the next iteration starts from a fresh page.
            controller.destroy();
        }
    }

    @Test
    public void backKeyAndPageLife() {
        ActivityController<PluginProxyActivity> controller = Pages.open(Pages.LIB_PATH, true);
        CameraActivity page = Pages.page(controller);

        // Pausing the host stops the scan view and resuming starts it again, so the page follows
        // the host's lifecycle.
        controller.pause();
        assertFalse(page.scanview.isScanning());
        controller.resume();
        assertTrue(page.scanview.isScanning());

        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes with result 0, RESULT_CANCELED, and dataInfo false; the default of true
        // makes a missing extra fail the check.
        assertEquals(0, shadowOf(controller.get()).getResultCode());
        assertFalse(shadowOf(controller.get()).getResultIntent().getBooleanExtra("dataInfo", true));
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        assertFalse(page.scanview.isScanning());
        // Destroying the page logs an action 2005 record that carries page_duration.
        assertTrue(ShadowLog.getLogsForTag("STLogV2").stream()
                .anyMatch(log -> log.msg.contains("action=2005") && log.msg.contains("page_duration")));
    }
}
