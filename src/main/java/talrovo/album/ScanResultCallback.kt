/*
 * Camera scan callback that lets one result through: it clears scannerEnable before handling, so
 * later results are dropped while the flag stays false.
 */
package talrovo.album

import android.os.Bundle
import com.tencent.assistant.qrcode.CameraActivity
import com.tencent.scanlib.ui.ScanCodeView

/**
 * 摄像头扫码回调：标记来源后交给页面处理；一个页面只处理一个码。
 */
class ScanResultCallback(private val activity: CameraActivity) : ScanCodeView.ScanCallBack {
    override fun onScanResult(result: Bundle) {
        if (!activity.scannerEnable) {
            return
        }
        activity.scannerEnable = false
        result.putString("result_source", "摄像头扫描")
        activity.handleScanResult(result)
    }
}
