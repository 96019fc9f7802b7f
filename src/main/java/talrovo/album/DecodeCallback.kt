/*
 * Start and finish notifications that AlbumPhotoDecoder sends to its owner.
 */
package talrovo.album

import android.os.Bundle

/**
 * 相册解码状态回调。
 */
interface DecodeCallback {
    fun onStarted()
    fun onFinished(success: Boolean, resultBundle: Bundle)
}
