/*
 * Builds STInfoV2 records with STInfoBuilder.buildSTInfo, fills a common set of fields and sends
 * each through STLogV2.reportUserActionLog. Button and page reports go through two private
 * builders that differ in slot id and report element. Scan-status and toast reports set their
 * fields inline and use 0 rather than -1 for appId and searchId. @JvmStatic exposes each method as
 * a static method to Java callers.
 */
package talrovo.album

import com.tencent.assistant.qrcode.CameraActivity
import com.tencent.assistant.st.STLogV2
import com.tencent.assistant.utils.XLog
import com.tencent.assistantv2.st.page.STInfoBuilder
import com.tencent.assistantv2.st.page.STInfoV2

/**
 * ScannerCameraActivity 与相册扫描共用的上报工具。
 */
object ScanReporter {

    /** 上报相册按钮曝光 */
    @JvmStatic
    fun reportAlbumButtonShow(activity: CameraActivity) {
        // Same button builder as the click report, differing only in action id.
        STLogV2.reportUserActionLog(buildButtonReport(activity, 200))
    }

    /** 上报相册按钮点击 */
    @JvmStatic
    fun reportAlbumButtonClick(activity: CameraActivity) {
        STLogV2.reportUserActionLog(buildButtonReport(activity, 100))
    }

    /** 上报扫一扫页面点击事件 */
    @JvmStatic
    fun reportPageClick(activity: CameraActivity) {
        // Page click, exposure, dismiss and duration reports all share buildPageReport and differ
        // only in action id.
        STLogV2.reportUserActionLog(buildPageReport(activity, 100))
    }

    /** 上报扫一扫页面曝光（视图初始化完成） */
    @JvmStatic
    fun reportViewsInitialized(activity: CameraActivity) {
        STLogV2.reportUserActionLog(buildPageReport(activity, 200))
    }

    /** 上报页面销毁（包含外跳场景） */
    @JvmStatic
    fun reportPageDismiss(activity: CameraActivity) {
        STLogV2.reportUserActionLog(buildPageReport(activity, 2006))
    }

    /** 上报页面停留时长 */
    @JvmStatic
    fun reportPageDuration(activity: CameraActivity, duration: Long) {
        val st = buildPageReport(activity, 2005)
        // Unlike the other page reports, this one carries page_duration in its extended fields,
        // passed through unchanged.
        st.appendExtendedField("page_duration", duration)
        STLogV2.reportUserActionLog(st)
    }

    /**
     * 上报QR扫描状态（开始/成功/失败）。
     */
    @JvmStatic
    fun reportQrScanStatus(
        activity: CameraActivity,
        source: String,
        scanStatus: Int,
        qrcodeType: String,
        url: String
    ) {
        XLog.i(
            "ScannerCameraActivity",
            "report QRScanning: status = $scanStatus  qrcodeType = $qrcodeType  url = $url"
        )
        // Unlike the button and page builders, no report element is set here; report_element
        // travels inside the extended-field map instead.
        val st = STInfoBuilder.buildSTInfo(activity, "99_-1", 91).apply {
            scene = 10862
            subPosition = "-1"
            this.modleType = -1
            this.appId = 0
            this.searchId = 0
            setExtendedField(buildScanExtendedFields(source, scanStatus, qrcodeType, url))
        }
        STLogV2.reportUserActionLog(st)
    }

    /** 上报 toast 内容 */
    @JvmStatic
    fun reportToast(cameraActivity: CameraActivity, mapToast: Map<String, Any?>?) {
        val st = STInfoBuilder.buildSTInfo(cameraActivity, "99_-1", 100).apply {
            setReportElement("toast")
            scene = 10862
            subPosition = "-1"
            modleType = -1
            appId = 0
            searchId = 0
        }
        // A null map sends the toast report with no extra fields; otherwise each entry becomes one
        // extended field.
        mapToast?.forEach { (key, value) ->
            st.appendExtendedField(key, value)
        }
        STLogV2.reportUserActionLog(st)
    }

    private fun buildButtonReport(activity: CameraActivity, actionId: Int): STInfoV2 {
        // All button reports carry the same uni_button_title, so exposure and click differ only by
        // actionId.
        return STInfoBuilder.buildSTInfo(activity, "99_-1", actionId).apply {
            setReportElement("button")
            scene = 10862
            subPosition = "-1"
            modleType = -1
            appId = -1
            searchId = -1
            appendExtendedField("uni_button_title", "相册上传")
        }
    }

    private fun buildPageReport(activity: CameraActivity, actionId: Int): STInfoV2 {
        // Page reports use the "-1_-1" slot rather than the "99_-1" one the other reports use, and
        // this builder adds no extended fields itself.
        return STInfoBuilder.buildSTInfo(activity, "-1_-1", actionId).apply {
            setReportElement("page")
            scene = 10862
            subPosition = "-1"
            modleType = -1
            appId = -1
            searchId = -1
        }
    }

    private fun buildScanExtendedFields(
        uniGetMethod: String,
        status: Int,
        qrcodeType: String,
        scanResult: String
    ): Map<String, String> {
        // Builds a fresh map per call; report_element and uni_get_method are present for every
        // status.
        return HashMap<String, String>().apply {
            put("report_element", "qrscanner")
            put("uni_get_method", uniGetMethod)
            // -1 失败，0 开始，1 成功，其他值按失败处理
            when (status) {
                -1 -> {
                    put("uni_progress_state", "扫描失败")
                    put("uni_text_content", scanResult)
                    put("uni_content_type", qrcodeType)
                }
                1 -> {
                    put("uni_progress_state", "扫描成功")
                    put("uni_text_content", scanResult)
                    put("uni_content_type", qrcodeType)
                }
                0 -> {
                    // The start report carries only the state, so qrcodeType and url are ignored
                    // for status 0.
                    put("uni_progress_state", "开始扫描")
                }
                else -> {
                    // Any status other than -1, 0 or 1 lands here; for example, 2 is reported
                    // exactly like -1, with the failure label plus content and type.
                    put("uni_progress_state", "扫描失败")
                    put("uni_text_content", scanResult)
                    put("uni_content_type", qrcodeType)
                }
            }
        }
    }
}
