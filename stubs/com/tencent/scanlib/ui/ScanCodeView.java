// Stand-in for the host's camera scan view: the camera is a device and is not driven here. The
// view follows the page's life cycle and, while resumed, hands each read code to its callback as
// a result Bundle (result_content, result_code_format, result_code_name, result_raw_data).
package com.tencent.scanlib.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScanCodeView extends FrameLayout {

    public interface ScanCallBack {
        void onScanResult(Bundle result);
    }

    private ScanCallBack callBack;
    private boolean scanning;

    public ScanCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanCallBack(ScanCallBack callBack) {
        this.callBack = callBack;
    }

    public void onCreate() {
    }

    public void onResume() {
        scanning = true;
    }

    public void onPause() {
        scanning = false;
    }

    public void onStop() {
        scanning = false;
    }

    public void onDestroy() {
        scanning = false;
        callBack = null;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** A code read by the camera: handed on only while scanning. */
    public void onCodeRead(Bundle result) {
        if (scanning && callBack != null) {
            callBack.onScanResult(result);
        }
    }
}
