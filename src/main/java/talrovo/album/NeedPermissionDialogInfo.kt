/*
 * Two-button dialog shown before the camera permission request; both buttons log the same stInfo,
 * and only the right one goes on to the system permission request.
 */
package talrovo.album

import com.tencent.assistant.AppConst
import com.tencent.assistant.manager.permission.PermissionManager
import com.tencent.assistant.manager.permission.PermissionRequest
import com.tencent.assistant.plugin.PluginSTInfoV2
import com.tencent.assistant.qrcode.CameraActivity
import com.tencent.assistant.st.STLogV2

/**
 * 申请相机权限前的说明弹窗：“我知道了”继续系统申请。
 */
class NeedPermissionDialogInfo(
    private val activity: CameraActivity,
    private val request: PermissionRequest,
    private val stInfo: PluginSTInfoV2
) : AppConst.TwoBtnDialogInfo() {

    /**
     * The left button only logs and asks for nothing.
     */
    override fun onLeftBtnClick() {
        STLogV2.reportUserActionLog(stInfo)
    }

    override fun onRightBtnClick() {
        STLogV2.reportUserActionLog(stInfo)
        PermissionManager.get().requestSystemPermission(request)
    }
}
