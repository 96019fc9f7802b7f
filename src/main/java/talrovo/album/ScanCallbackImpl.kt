/*
 * Album-decode callback for the scan page: camera scanning pauses when a decode starts, a success
 * hands the Bundle to handleScanResult, and a failure shows its error_msg, or an empty string when
 * absent, then resumes scanning.
 */
package talrovo.album

import android.os.Bundle
import com.tencent.assistant.qrcode.CameraActivity

/**
 * 相册解码回调：解码期间暂停摄像头扫码，成功时处理结果，失败时提示并恢复扫码。
 */
class ScanCallbackImpl(private val activity: CameraActivity) : DecodeCallback {
    override fun onStarted() {
        activity.pauseScanView()
    }

    override fun onFinished(success: Boolean, resultBundle: Bundle) {
        if (success) {
            activity.handleScanResult(resultBundle)
            return
        }
        val errorMsg = resultBundle.getString("error_msg", "")
        activity.showPhotoDecodeToast(errorMsg, errorMsg)
        activity.resumeScanIfNeeded()
    }
}
