// Stand-in for the host app's user-action reporting: each report is written to the log, tag STLogV2.
package com.tencent.assistant.st;

import android.util.Log;

import com.tencent.assistantv2.st.page.STInfoV2;

public class STLogV2 {
    public static final String TAG = "STLogV2";

    public static void reportUserActionLog(STInfoV2 info) {
        Log.i(TAG, info.toString());
    }
}
