/*
 * Permission request tied to the scan page: it shows the page's own explanation dialog only when
 * the page asks for one, and on the system answer sets isScanActivity, refreshes the scan-mode
 * views, then either resumes scanning or shows the rejection dialog.
 */
package talrovo.album

import android.app.Activity
import com.tencent.assistant.manager.permission.PermissionRequest
import com.tencent.assistant.qrcode.CameraActivity

/**
 * 扫码页的相机权限申请：授权后开始扫码，拒绝后提示去设置中授权。
 */
class CameraPermissionRequest(private val activity: CameraActivity, permission: String) :
    PermissionRequest(permission) {

    override fun getActivity(): Activity = activity.mActivity

    override fun onExplain(): Boolean {
        if (!activity.shouldOverloadPermissionRequest()) {
            return false
        }
        activity.showNeedPermissionDialog(this)
        return true
    }

    override fun onPermissionGranted() {
        activity.isScanActivity = true
        activity.updateScanModeViews()
        activity.resumeScanIfNeeded()
    }

    override fun onPermissionDenied() {
        activity.isScanActivity = false
        activity.updateScanModeViews()
        activity.showPermissionRejectedDialog(this)
    }
}
