// Stand-in for the host's QBar code reader: its native library is not loaded here; decoding is
// handed on to ZXing.
package com.tencent.qbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.List;

public class QBar {

    public static class QBarResult {
        public String data;
        public int typeID;
        public String typeName;
        public byte[] rawData;
    }

    public static void loadQbarSo(PluginInfo pluginInfo) {
        XLog.i("QBar", "native library not loaded here; decoding is ZXing's. " + pluginInfo);
    }

    /** Every code found in the ARGB pixels, in the order ZXing finds them; empty when there is none. */
    public static List<QBarResult> decode(int[] pixels, int width, int height) {
        List<QBarResult> results = new ArrayList<>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            for (Result found : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap)) {
                QBarResult result = new QBarResult();
                result.data = found.getText();
                result.typeID = found.getBarcodeFormat().ordinal();
                result.typeName = found.getBarcodeFormat().name();
                result.rawData = found.getRawBytes();
                results.add(result);
            }
        } catch (NotFoundException e) {
            XLog.i("QBar", "no code found");
        }
        return results;
    }
}
