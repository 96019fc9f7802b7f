/*
 * Two-button dialog shown after the camera permission is refused: both buttons log stInfo, and the
 * right one opens the system app-details settings screen for this app, where the user can grant
 * it.
 */
package talrovo.album

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.tencent.assistant.AppConst
import com.tencent.assistant.manager.permission.PermissionRequest
import com.tencent.assistant.plugin.PluginSTInfoV2
import com.tencent.assistant.qrcode.CameraActivity
import com.tencent.assistant.st.STLogV2

/**
 * 相机权限被拒绝的弹窗：“去授权”打开系统设置中本应用的页面。
 */
class PermissionRejectedDialogInfo(
    private val activity: CameraActivity,
    private val request: PermissionRequest,
    private val stInfo: PluginSTInfoV2
) : AppConst.TwoBtnDialogInfo() {

    override fun onLeftBtnClick() {
        STLogV2.reportUserActionLog(stInfo)
    }

    override fun onRightBtnClick() {
        STLogV2.reportUserActionLog(stInfo)
        // The package comes from the request's own Activity, giving data such as
        // package:com.example for the settings screen.
        val packageName = request.activity.packageName
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        )
    }
}
