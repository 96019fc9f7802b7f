/*
 * On click, hands the page's shared cameraPermissionRequest to PermissionManager again, so a
 * refused camera permission can be asked for anew.
 */
package talrovo.album

import android.view.View
import com.tencent.assistant.manager.permission.PermissionManager
import com.tencent.assistant.qrcode.CameraActivity

/**
 * 权限图标：再次申请相机权限。
 */
class IconClickListener(private val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        PermissionManager.get().requestPermission(activity.cameraPermissionRequest)
    }
}
