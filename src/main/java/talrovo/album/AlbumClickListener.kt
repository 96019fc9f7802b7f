/*
 * On click, reports the album button click, then asks the page's albumHelper to open the album.
 */
package talrovo.album

import android.view.View
import com.tencent.assistant.qrcode.CameraActivity

/**
 * 相册按钮：上报点击并打开宿主相册。
 */
class AlbumClickListener(private val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ScanReporter.reportAlbumButtonClick(activity)
        activity.albumHelper.openAlbum()
    }
}
