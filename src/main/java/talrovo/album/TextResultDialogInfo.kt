/*
 * Dialog for a plain-text result: the left button or a cancel finishes the page, while the right
 * button copies the text to the clipboard and does not finish the page.
 */
package talrovo.album

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.tencent.assistant.AppConst
import com.tencent.assistant.qrcode.CameraActivity

/**
 * 纯文本结果弹窗：右键复制文本，左键或取消关闭页面。
 */
class TextResultDialogInfo(private val activity: CameraActivity, private val content: String) :
    AppConst.TwoBtnDialogInfo() {

    override fun onLeftBtnClick() {
        activity.finish()
    }

    override fun onRightBtnClick() {
        val clipboard = activity.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled qrcode and holds the content as given.
        clipboard.setPrimaryClip(ClipData.newPlainText("qrcode", content))
    }

    override fun onCancell() {
        activity.finish()
    }
}
