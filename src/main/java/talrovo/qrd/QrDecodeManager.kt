/*
 * Single shared instance that decodes QR codes from image files on one background thread, one
 * request at a time in submission order. Each request is keyed by its timestamp; cancelDecode
 * removes the key so the finished decode drops its callback. The callback runs on the executor
 * thread, not the caller's.
 */
package talrovo.qrd

import android.content.Context
import android.graphics.BitmapFactory
import com.tencent.qbar.QBar
import com.tencent.qbar.QBar.QBarResult
import java.util.Collections
import java.util.concurrent.Executors

/**
 * 图片二维码解码：在后台线程读取图片并用 QBar 解码，按发起时的时间戳回调；取消后不再回调。
 */
class QrDecodeManager private constructor() {

    private val executor = Executors.newSingleThreadExecutor()
    private val activeDecodes = Collections.synchronizedSet(HashSet<Long>())

    companion object {
        private val instance = QrDecodeManager()

        @JvmStatic
        fun getInstance(): QrDecodeManager = instance
    }

    fun decodeFile(context: Context, timestamp: Long, path: String?, callback: (Long, List<QBarResult>?) -> Unit) {
        activeDecodes.add(timestamp)
        executor.execute {
            val results = decode(path)
            // remove returns true only if the key was still present, so a cancelled request, or a
            // second request with an already answered timestamp, gets no callback.
            if (activeDecodes.remove(timestamp)) {
                callback(timestamp, results)
            }
        }
    }

    fun cancelDecode(timestamp: Long) {
        activeDecodes.remove(timestamp)
    }

    private fun decode(path: String?): List<QBarResult> {
        // A null path or a file BitmapFactory cannot read gives an empty list rather than an
        // error.
        val bitmap = path?.let { BitmapFactory.decodeFile(it) } ?: return emptyList()
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QBar.decode(pixels, bitmap.width, bitmap.height)
    }
}
