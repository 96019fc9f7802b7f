/*
 * One-button tip dialog: both the button and a cancel finish the scan page.
 */
package talrovo.album

import com.tencent.assistant.AppConst
import com.tencent.assistant.qrcode.CameraActivity

/**
 * 微信二维码提示弹窗：确认或取消都关闭页面。
 */
class WechatQrTipDialogInfo(private val activity: CameraActivity) : AppConst.OneBtnDialogInfo() {
    override fun onBtnClick() {
        activity.finish()
    }

    override fun onCancell() {
        activity.finish()
    }
}
