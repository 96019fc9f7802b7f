/*
 * Robolectric tests of what a camera scan result leads to: each scan opens a fresh page with the
 * camera granted, feeds a Bundle to the scan view and idles the main looper. They cover allowed
 * links started in the host webview, unsupported and blacklisted links, the device-pairing result,
 * app links that go to an installed app's scanner or its detail page, plain-text kinds, and the
 * URL rules checked directly.
 */
package com.tencent.assistant.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.tencent.assistant.plugin.PluginProxyActivity;
import com.tencent.assistant.protocol.jce.PluginCommonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {
    private static final String NOT_SUPPORTED = "该链接暂时不支持!";

    private ActivityController<PluginProxyActivity> controller;

    private CameraActivity open() {
        controller = Pages.open(Pages.LIB_PATH, true);
        return Pages.page(controller);
    }

    private CameraActivity scan(String content) {
        CameraActivity page = open();
        Pages.scan(page, content);
        return page;
    }

    private String startedLink() {
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // Gives null when nothing was started; each call takes the next started Intent off the
        // shadow's queue.
        return intent == null ? null : intent.getDataString();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager so the page sees the app as
        // installed.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aWhiteListedLinkOpensInTheHostWebViewOnce() {
        CameraActivity page = scan("https://m.yyb.qq.com/detail?id=1");

        assertEquals("aimast://webview?navStyle=1&navStyleMaskStyle=1&titlebar=0&url="
                + Uri.encode("https://m.yyb.qq.com/detail?id=1") + "&mode=0&dl_intercept=1", startedLink());
        assertTrue(controller.get().isFinishing());
        // The success log has to carry the camera source value that ScanResultCallback puts in the
        // Bundle, together with the success state.
        assertTrue(ShadowLog.getLogsForTag("STLogV2").stream().anyMatch(log ->
                log.msg.contains("uni_get_method=摄像头扫描") && log.msg.contains("uni_progress_state=扫描成功")));

        // A second code on the same page starts nothing, since the first one cleared
        // scannerEnable.
        Pages.scan(page, "https://m.yyb.qq.com/detail?id=2");
        assertNull(startedLink());
    }

    @Test
    public void linksEndWhereTheCodeSays() {
        scan("");
        assertTrue(controller.get().isFinishing());
        assertNull(startedLink());

        scan("https://example.com/a");
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        assertNull(startedLink());

        // The toast is reset so the next check cannot pass on the previous link's toast.
        ShadowToast.reset();
        scan("httpd has no host");
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());

        CameraActivity page = open();
        // With source_activity set to BorderlessAddDeviceActivity, a link that was refused above
        // is handed back to the caller as device_code_url with result -1, RESULT_OK.
        page.getIntent().putExtra("source_activity", "BorderlessAddDeviceActivity");
        Pages.scan(page, "https://example.com/device/42");
        assertEquals(-1, shadowOf(controller.get()).getResultCode());
        assertEquals("https://example.com/device/42",
                shadowOf(controller.get()).getResultIntent().getStringExtra("device_code_url"));

        scan("tmast://borderless_device_scan?id=7");
        // A tmast device-scan link is mapped to the host's borderless space page, and its id is
        // not passed on.
        assertEquals("aimast://borderless_space/main", startedLink());

        // An all-in-one link carries its real target encoded in android_schema; the page decodes
        // it and starts it with tmast switched to aimast.
        scan("https://m.yyb.qq.com/qr?all_in_one_qr=1&android_schema="
                + Uri.encode("tmast://appdetails?pname=com.example.game"));
        assertEquals("aimast://appdetails?pname=com.example.game", startedLink());

        scan("https://weixin.qq.com/r/abc");
        // This link gets the one-button tip dialog instead of a start, and its positive button
        // finishes the page.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你正在扫描的是微信二维码，请打开【微信】-【右上角】-【扫一扫】进行扫描。",
                shadowOf(tip).getMessage().toString());
        Pages.click(tip, AlertDialog.BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void appLinksOpenTheAppsScannerOrItsDownload() {
        scan("https://m.tb.cn/h.abc");
        // Without the app installed, the page toasts and opens the host detail page for
        // AppInfo.TaoBao's package.
        assertEquals("查看淘宝二维码需要下载淘宝", ShadowToast.getTextOfLatestToast());
        assertEquals("aimast://appdetails?pname=com.taobao.taobao", startedLink());

        // Once the package is installed, the same link opens the app's own scan deep link instead.
        install(AppInfo.TaoBao.getPackageName());
        scan("https://m.tb.cn/h.abc");
        assertEquals("查看淘宝二维码需要打开淘宝扫一扫", ShadowToast.getTextOfLatestToast());
        assertEquals("taobao://tb.cn/n/scancode?", startedLink());
    }

    @Test
    public void plainTextKinds() {
        scan("wxp://f2f0abcdef");
        assertEquals("使用微信收款码需要下载微信", ShadowToast.getTextOfLatestToast());
        assertEquals("aimast://appdetails?pname=com.tencent.mm", startedLink());

        scan("81234567890123456789");
        assertEquals("查看药品信息需要下载支付宝", ShadowToast.getTextOfLatestToast());

        scan("SF1234567890123");
        assertEquals("查看快递信息需要下载微信", ShadowToast.getTextOfLatestToast());

        // Any other text shows the text dialog; its positive button copies the text, which is the
        // right-button action of TextResultDialogInfo.
        scan("hello, scanner");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello, scanner", shadowOf(dialog).getMessage().toString());
        Pages.click(dialog, AlertDialog.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello, scanner", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void blackListFromTheServerBlocksLinks() {
        CameraActivity page = open();
        PluginCommonInfo answer = new PluginCommonInfo();
        answer.mapInfo = Collections.singletonMap("1", "tusi.qq.com");
        // onFinish with a server answer loads its map values as blacklist entries, here a single
        // host.
        page.onFinish(true, Collections.singletonList(answer));

        assertTrue(page.isBlackListed("https://tusi.qq.com/x"));
        assertTrue(page.isIllegalUrl("https://tusi.qq.com/x"));
        Pages.scan(page, "https://tusi.qq.com/x");
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        assertNull(startedLink());
    }

    @Test
    public void urlRules() {
        CameraActivity page = open();
        // A preview host is allowed, plain http to an unknown host is not, and a tmast webview
        // link is judged by the URL inside it.
        assertFalse(page.isIllegalUrl("https://preview.yybappbuilder.qq.com/p"));
        assertTrue(page.isIllegalUrl("http://example.com/p"));
        assertTrue(page.isIllegalUrl("tmast://webview?url=" + Uri.encode("https://example.com/p")));
        assertFalse(page.isIllegalUrl("tmast://webview?url=" + Uri.encode("https://m.yyb.qq.com/p")));
        assertFalse(page.isIllegalUrl("tmast://appdetails?pname=com.example"));
        // This host is blacklisted by default, before any server answer.
        assertTrue(page.isBlackListed("https://byomakusuma.org/x"));

        // The schema is encoded twice here and still comes out fully decoded, with back_jump_url
        // and all_in_one_qr stripped.
        assertEquals("tmast://appdetails?pname=com.example",
                CameraActivity.extractYybJumpUrl("https://m.yyb.qq.com/qr?all_in_one_qr=1&android_schema="
                        + Uri.encode(Uri.encode("tmast://appdetails?pname=com.example&back_jump_url=x&all_in_one_qr=1"))));
        // Without all_in_one_qr=1, or with a schema that is not tmast, nothing is extracted.
        assertNull(CameraActivity.extractYybJumpUrl("https://m.yyb.qq.com/qr?android_schema=tmast%3A%2F%2Fa"));
        assertNull(CameraActivity.extractYybJumpUrl("https://m.yyb.qq.com/qr?all_in_one_qr=1&android_schema=https%3A%2F%2Fa"));
    }
}
