package talrovo.album

import com.tencent.assistant.AppConst
import com.tencent.assistant.plugin.PluginSTInfoV2
import com.tencent.assistant.qrcode.CameraActivity

/**
 * 在宿主 Activity 上展示相机权限被拒绝的弹窗，与说明弹窗的展示方式相同。
 */
class PermissionRejectedRunnable(
    activity: CameraActivity,
    info: AppConst.TwoBtnDialogInfo,
    stInfo: PluginSTInfoV2
) : Runnable by ShowNeedPermissionRunnable(activity, info, stInfo)
