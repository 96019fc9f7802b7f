/*
 * Opens the host album for a CameraActivity and decodes a QR code from the picked image. openAlbum
 * calls PhotoUtils.initAlbum by reflection with an AlbumResultCallback, which reaches the private
 * onAlbumCallback through the companion. The first picked MediaData is then decoded on the UI
 * thread by decodeMedia, which stamps the run, arms a 4-second timeout and hands the path to
 * QrDecodeManager. isDecodeStarted and startDecodeTimestamp are the shared state: each finish path
 * clears them before DecodeCallback.onFinished, and a result whose timestamp no longer matches is
 * dropped.
 */
package talrovo.album

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.UiThread
import com.tencent.assistant.album.AlbumResult
import com.tencent.assistant.album.MediaData
import com.tencent.assistant.album.interfaces.ResultCallback
import com.tencent.assistant.album.util.Option
import com.tencent.assistant.qrcode.CameraActivity
import com.tencent.assistant.utils.XLog
import com.tencent.pangu.utils.PhotoUtils
import com.tencent.qbar.QBar.QBarResult
import talrovo.qrd.QrDecodeManager

/**
 * 插件内的相册选图解码器：通过反射调用宿主 PhotoUtils 打开相册，并解码选中图片中的二维码。
 */
class AlbumPhotoDecoder(
    private val cameraActivity: CameraActivity,
    private val callback: DecodeCallback
) {

    private var isDecodeStarted = false
    /**
     * Tags the current run, with 0 meaning none. It is passed to decodeFile and cancelDecode and
     * compared with the timestamp a result brings back.
     */
    private var startDecodeTimestamp = 0L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fires 4 s after decodeMedia unless a result or a reset removes it first. It cancels the
     * pending decode and reports failure with an error_msg, so a result arriving later carries a
     * stale timestamp and is ignored.
     */
    private val timeoutTask = Runnable {
        resetDecodeState()
        val bundle = Bundle()
        bundle.putString("error_msg", "超时")
        notifyDecodeFinish(false, bundle)
    }

    companion object {
        /** 相册选图成功时的 resultType */
        private const val RESULT_TYPE_SUCCESS = 1

        private const val CLOSE_TYPE = "close"

        /**
         * Being inside the companion, this can call the private onAlbumCallback, which is how
         * AlbumResultCallback reaches it.
         */
        fun forwardAlbumResult(decoder: AlbumPhotoDecoder, result: AlbumResult) {
            decoder.onAlbumCallback(result)
        }
    }

    /**
     * 检查某个精确类名能否加载，成功时写入日志；加载失败时抛出异常。
     */
    private fun checkClassSupport(className: String) {
        // Class.forName failures reach the caller; isHostSupported catches them and returns false.
        val loadedClass = Class.forName(className)
        XLog.i("QRCode-AlbumPhotoDecoder", "Class support: ${loadedClass.name}")
    }

    /**
     * 初始化并打开相册选择。
     *
     * 注意：这里通过反射调用宿主 PhotoUtils.initAlbum。
     */
    @UiThread
    fun openAlbum() {
        // ReflectUtils logs and swallows any failure of the reflective initAlbum call, so
        // openCustomAlbum runs regardless; isHostSupported checks that same signature.
        val photoUtils = PhotoUtils()
        val methodParams = buildAlbumParamTypes()
        val methodArgs = buildAlbumArgs()
        ReflectUtils.invokeMethod(photoUtils, "initAlbum", methodParams, methodArgs)
        photoUtils.openCustomAlbum()
    }

    /**
     * Builds the runtime parameter list required by the host `initAlbum(...)`.
     */
    private fun buildAlbumParamTypes(): Array<Class<*>> {
        // Order and exact types must match buildAlbumArgs and the host method. Int::class.java is
        // the primitive int class, so only an int parameter matches, and isHostSupported reuses
        // this array for its getMethod lookup.
        return arrayOf(
            Activity::class.java,
            Int::class.java,
            Option::class.java,
            String::class.java,
            ResultCallback::class.java
        )
    }

    /**
     * Collects actual values corresponding to the parameter types from `buildAlbumParamTypes`.
     */
    private fun buildAlbumArgs(): Array<Any?> {
        return arrayOf(
            cameraActivity.mActivity,
            1,
            Option.IMAGE,
            CLOSE_TYPE,
            createAlbumCallback()
        )
    }

    /**
     * 由宿主回调（自定义 ResultCallback）返回相册选择结果。
     *
     * 通过反射读取 `resultType`，选图成功时取第一张图片去解码。
     */
    private fun onAlbumCallback(result: AlbumResult) {
        // getField returns null when the field is missing or unreadable, which the check below
        // treats like any non-success type.
        val resultType = ReflectUtils.getField(result, "resultType") as Int?

        if (resultType == null || resultType != RESULT_TYPE_SUCCESS) {
            XLog.i("QRCode-AlbumPhotoDecoder", "onAlbumCallback: ${resultType}")
            return
        }

        // Only the first selected item is decoded; an empty selection ends quietly without any
        // DecodeCallback call.
        val first = result.selectedList.getOrNull(0)
        if (first == null) {
            return
        }

        // 先填充 MediaData 的数据，再交给解码
        first.fillData()
        cameraActivity.runOnUiThread { decodeMedia(first) }
    }

    /**
     * 宿主解码完成回调。
     *
     * cameraActivity.runOnUiThread 会保证在 UI 线程回到这里。
     */
    @UiThread
    private fun onFileDecodeFinish(startTime: Long, resultList: List<QBarResult>?) {
        // 过滤过期的回调（例如用户已重新开始扫描）。
        if (this.startDecodeTimestamp != startTime) {
            // For example, a run stamped 1000 that timed out has reset the field to 0, so its late
            // result (1000 ≠ 0) stops here without a second onFinished.
            return
        }

        // Only the first QBarResult is reported: its data, typeID and typeName go under the
        // result_ keys, and rawData only when non-null.
        if (!resultList.isNullOrEmpty()) {
            val bundle = Bundle()
            bundle.putString("result_source", "相册上传")
            bundle.putString("result_content", resultList[0].data)
            bundle.putInt("result_code_format", resultList[0].typeID)
            bundle.putString("result_code_name", resultList[0].typeName)

            val rawData = resultList[0].rawData
            if (rawData != null) {
                bundle.putByteArray("result_raw_data", rawData)
            }

            // Reset before notifying so the timeout is removed and the callback already sees
            // isDecoding() as false.
            resetDecodeState()
            notifyDecodeFinish(true, bundle)
            return
        }

        XLog.i("QRCode-AlbumPhotoDecoder", "onFileDecodeFinish: result list isNullOrEmpty")

        resetDecodeState()
        val bundle = Bundle()
        bundle.putString("error_msg", "扫描不到二维码")
        notifyDecodeFinish(false, bundle)
    }

    /**
     * 触发解码流程并启动 4 秒超时任务。
     */
    @UiThread
    private fun decodeMedia(media: MediaData) {
        // Cancels any earlier run under its old timestamp and removes its timeout before the new
        // run is stamped.
        resetDecodeState()
        startDecode()
        // The timeout is armed before decodeFile is called, so even a decode that never calls back
        // still ends the run.
        handler.postDelayed(timeoutTask, 4000L)

        val path = media.path
        // 把相册图片路径交给解码链路，结果切回 UI 线程处理。
        val context = cameraActivity.mContext
        QrDecodeManager.getInstance().decodeFile(context, startDecodeTimestamp, path) { timestamp, resultList ->
            cameraActivity.runOnUiThread { onFileDecodeFinish(timestamp, resultList) }
        }
    }

    /**
     * 构造宿主侧可识别的回调对象。
     */
    private fun createAlbumCallback(): Any {
        return AlbumResultCallback(this)
    }

    /**
     * 是否正在“相册解码”中。
     */
    fun isDecoding(): Boolean {
        return isDecodeStarted
    }

    /**
     * 判断宿主当前版本是否支持独立插件版 PhotoDecoder。
     */
    fun isHostSupported(): Boolean {
        val photoUtilsClass = PhotoUtils::class.java
        // Any Throwable from the class loads or getMethod lookups, such as ClassNotFoundException
        // or NoSuchMethodException, is logged and makes this return false.
        return try {
            // 逐个检查依赖的类与方法：任一缺失即返回 false。
            checkClassSupport("com.tencent.pangu.utils.PhotoUtils")
            checkClassSupport("com.tencent.assistant.album.util.Option")
            checkClassSupport("com.tencent.assistant.album.AlbumResult")
            checkClassSupport("com.tencent.assistant.album.MediaData")
            checkClassSupport("com.tencent.assistant.album.interfaces.ResultCallback")

            val methodParams = buildAlbumParamTypes()
            XLog.i("QRCode-AlbumPhotoDecoder","PhotoUtils support: ${photoUtilsClass.getMethod("initAlbum", *methodParams).name}")
            XLog.i("QRCode-AlbumPhotoDecoder","PhotoUtils support: ${photoUtilsClass.getMethod("openCustomAlbum").name}")
            true
        } catch (ex: Throwable) {
            XLog.e("QRCode-AlbumPhotoDecoder", "isHostSupport", ex)
            false
        }
    }

    /**
     * 解码完成后清理状态并回调页面。
     */
    private fun notifyDecodeFinish(success: Boolean, resultBundle: Bundle) {
        XLog.i("QRCode-AlbumPhotoDecoder", "notifyDecodeFinish: $isDecodeStarted, ${resultBundle}")

        // Only clears the flags; callers run resetDecodeState first to remove the timeout and
        // cancel the manager task.
        isDecodeStarted = false
        startDecodeTimestamp = 0L
        callback.onFinished(success, resultBundle)
    }

    /**
     * 标记开始解码并通知回调。
     */
    private fun startDecode() {
        isDecodeStarted = true
        startDecodeTimestamp = System.currentTimeMillis()
        callback.onStarted()
    }

    /**
     * 清理解码状态：移除超时回调、取消当前解码任务并重置标记。
     */
    fun resetDecodeState() {
        // Runs at the start of each decode and before each finish; when called on its own, any
        // pending result is later dropped by the timestamp check and no onFinished is sent for it.
        handler.removeCallbacks(timeoutTask)
        QrDecodeManager.getInstance().cancelDecode(startDecodeTimestamp)
        isDecodeStarted = false
        startDecodeTimestamp = 0L
    }
}
