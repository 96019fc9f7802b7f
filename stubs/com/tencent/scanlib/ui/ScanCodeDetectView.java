// Stand-in for the host's camera scan view with code detection: see ScanCodeView.
package com.tencent.scanlib.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ScanCodeDetectView extends ScanCodeView {
    public ScanCodeDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
