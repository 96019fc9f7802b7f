/*
 * Runnable example rather than a check: it opens the page with the camera granted, then either
 * picks the file named by the photo system property and waits for its decode, or feeds the content
 * property as a camera result, and prints what followed.
 */
package com.tencent.assistant.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.tencent.assistant.plugin.PluginProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: the host opens the scanner page through its proxy Activity, then the camera reads
 * -Dcontent=..., or the album gives the photo -Dphoto=...; prints what the page did.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPageExample {

    @Test
    public void openThePageAndScan() throws InterruptedException {
        ActivityController<PluginProxyActivity> controller = Pages.open(Pages.LIB_PATH, true);
        CameraActivity page = Pages.page(controller);
        String photo = System.getProperty("photo");
        if (photo != null) {
            Pages.pick(controller, new File(photo).getAbsoluteFile());
            // awaitDecode gives up after 500 rounds of 10 ms, so a slower decode prints before it
            // answers.
            Pages.awaitDecode(page);
        } else {
            // Without either property an empty content is scanned, which finishes the page.
            Pages.scan(page, System.getProperty("content", ""));
        }

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // Each printed line shows a dash or nothing when that outcome did not happen.
        System.out.println("started: " + (started == null ? "-" : started.getAction() + " " + started.getDataString()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + (dialog == null ? "-"
                : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()));
        Intent result = shadowOf(controller.get()).getResultIntent();
        System.out.println("result: " + shadowOf(controller.get()).getResultCode()
                + (result == null ? "" : " " + result.getExtras()) + ", finishing: " + controller.get().isFinishing());
    }
}
