package com.tencent.assistant.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.assistant.qrcode.R;
import com.tencent.assistant.plugin.PluginProxyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Opens the scanner page the way the host does: through its proxy Activity. */
final class Pages {
    /**
     * The lib path the page accepts. OpenPageTest shows another one refused.
     */
    static final String LIB_PATH = "/data/data/host/files/plugins/qrcode/lib";

    private Pages() {
    }

    static ActivityController<PluginProxyActivity> open(String libPath, boolean cameraGranted) {
        if (cameraGranted) {
            // Must be granted before setup, because the page checks the camera while it is being
            // created and either scans or explains.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.EXTRA_PAGE_CLASS, CameraActivity.class.getName())
                .putExtra(PluginProxyActivity.EXTRA_LIB_PATH, libPath);
        // setup runs create, start and resume, so the page is already scanning or asking when this
        // returns.
        return Robolectric.buildActivity(PluginProxyActivity.class, intent).setup();
    }

    static CameraActivity page(ActivityController<PluginProxyActivity> controller) {
        return (CameraActivity) controller.get().page;
    }

    /** Taps the album button and picks the file in the host's album. */
    static void pick(ActivityController<PluginProxyActivity> controller, File file) {
        controller.get().findViewById(R.id.a).performClick();
        ShadowActivity.IntentForResult album = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The album's answer is RESULT_OK with a file Uri as its data.
        shadowOf(controller.get()).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits for the decode off the UI thread to answer on it. */
    static void awaitDecode(CameraActivity page) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. It returns quietly on timeout, so callers check
        // isDecoding themselves.
        for (int i = 0; i < 500 && page.albumHelper.isDecoding(); i++) {
            Thread.sleep(10);
            // Robolectric's main looper runs the posted answer only when idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A click on a dialog's button, as a person makes it. */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets work the click posted to the main looper run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera reads a code: the result Bundle that the scan view hands on. */
    static void scan(CameraActivity page, String content) {
        Bundle result = new Bundle();
        result.putString("result_content", content);
        result.putInt("result_code_format", 11);
        result.putString("result_code_name", "QR_CODE");
        // Enters through the scan view, so ScanResultCallback's one-result rule and source tag
        // apply.
        page.scanview.onCodeRead(result);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
