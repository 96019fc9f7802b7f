/*
 * Robolectric tests of decoding a picked photo: each builds a PNG with ZXing, opens the page with
 * the camera granted, picks the file and checks that decoding pauses the camera scan. Then either
 * the code's link is started and the page finishes, a photo with no code toasts and scanning
 * resumes, or a named pipe that never yields data makes the page time out.
 */
package com.tencent.assistant.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.assistant.plugin.PluginProxyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AlbumScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<PluginProxyActivity> controller;
    private CameraActivity page;

    /** A photo holding a QR code of the content, or a blank photo for null. */
    private File photo(String content) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // A null content gives an all-white 300 by 300 image, since a new BitMatrix has every bit
        // clear; otherwise ZXing encodes the content to fill the same size.
        BitMatrix code = content == null ? new BitMatrix(300) : new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    private void pick(File file) {
        controller = Pages.open(Pages.LIB_PATH, true);
        page = Pages.page(controller);
        Pages.pick(controller, file);
        // Right after the pick, before any main-looper idling, the decode is in flight and the
        // camera scan is already paused.
        assertTrue(page.albumHelper.isDecoding());
        assertFalse(page.scanview.isScanning());
    }

    @Test
    public void aCodeInAPickedPhotoReachesItsAction() throws Exception {
        pick(photo("https://m.yyb.qq.com/album"));
        Pages.awaitDecode(page);
        assertFalse(page.albumHelper.isDecoding());

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // A link read from a photo reaches the same webview link as a camera scan, with the URL
        // percent-encoded into the url parameter.
        assertEquals("aimast://webview?navStyle=1&navStyleMaskStyle=1&titlebar=0&url="
                + Uri.encode("https://m.yyb.qq.com/album") + "&mode=0&dl_intercept=1", started.getDataString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aPhotoWithNoCodeSaysSoAndScanningGoesOn() throws Exception {
        pick(photo(null));
        Pages.awaitDecode(page);
        assertFalse(page.albumHelper.isDecoding());

        assertEquals("扫描不到二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(page.scanview.isScanning());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void aDecodeThatDoesNotAnswerTimesOut() throws Exception {
        File neverWritten = new File(folder.getRoot(), "fifo");
        // A named pipe blocks any reader until a writer opens it, so the decode hangs; mkfifo has
        // to exit with 0 for the test to go on.
        assertEquals(0, new ProcessBuilder("mkfifo", neverWritten.getPath()).start().waitFor());
        try {
            pick(neverWritten);
            // The page's timeout has to fire within four seconds of looper time for the toast to
            // be there, while the decode thread is still blocked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            assertEquals("超时", ShadowToast.getTextOfLatestToast());
            assertFalse(page.albumHelper.isDecoding());
            assertTrue(page.scanview.isScanning());
        } finally {
            // The decode still waits on the photo: an empty one lets it end, cancelled and silent.
            new FileOutputStream(neverWritten).close();
        }
    }
}
