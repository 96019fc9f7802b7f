/*
 * Runnable that, when run, shows the given two-button dialog info through DialogUtils on the
 * page's outActivity; PermissionRejectedRunnable delegates to it.
 */
package talrovo.album

import com.tencent.assistant.AppConst
import com.tencent.assistant.component.dialog.DialogUtils
import com.tencent.assistant.plugin.PluginSTInfoV2
import com.tencent.assistant.qrcode.CameraActivity

/**
 * 在宿主 Activity 上展示权限弹窗。
 */
class ShowNeedPermissionRunnable(
    private val activity: CameraActivity,
    private val info: AppConst.TwoBtnDialogInfo,
    private val stInfo: PluginSTInfoV2
) : Runnable {
    override fun run() {
        DialogUtils.show2BtnDialog(activity.outActivity, info)
    }
}
