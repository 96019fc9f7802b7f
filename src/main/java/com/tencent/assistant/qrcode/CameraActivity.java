/*
 * Runs a QR scanning screen inside a plugin activity. onCreate checks the plugin state, requests
 * the black list, calls QBar.loadQbarSo, builds the views and asks for camera permission.
 * handleScanResult takes a decoded result Bundle, drops black-listed content, and routes the rest:
 * device-code results go back to the caller, app-scheme and web links go through handleUrl and
 * forwardUrl, and other text goes to handlePlainText. Those paths either forward an internal link,
 * which isIllegalUrl must accept first, or hand off to jumpToApp. The black list is cached under
 * one key by onFinish and read back by both black-list checks.
 */
package com.tencent.assistant.qrcode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.assistant.qrcode.R;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.Global;
import com.tencent.assistant.component.ToastUtils;
import com.tencent.assistant.component.dialog.DialogUtils;
import com.tencent.assistant.component.iconfont.SingleIconFontView;
import com.tencent.assistant.component.toastcompat.ToastCompat;
import com.tencent.assistant.db.JceCache;
import com.tencent.assistant.manager.permission.PermissionManager;
import com.tencent.assistant.manager.permission.PermissionRequest;
import com.tencent.assistant.plugin.PluginActivity;
import com.tencent.assistant.plugin.PluginCommonEngine;
import com.tencent.assistant.plugin.PluginProxyUtils;
import com.tencent.assistant.plugin.PluginSTInfoV2;
import com.tencent.assistant.protocol.jce.PluginCommonInfo;
import com.tencent.assistant.utils.XLog;
import com.tencent.pangu.link.IntentUtils;
import com.tencent.qbar.QBar;
import com.tencent.scanlib.ui.ScanCodeDetectView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import talrovo.album.AlbumPhotoDecoder;
import talrovo.album.AlbumClickListener;
import talrovo.album.BlackUrlChecker;
import talrovo.album.CameraPermissionRequest;
import talrovo.album.IconClickListener;
import talrovo.album.NeedPermissionDialogInfo;
import talrovo.album.PermissionRejectedDialogInfo;
import talrovo.album.PermissionRejectedRunnable;
import talrovo.album.ScanCallbackImpl;
import talrovo.album.ScanReporter;
import talrovo.album.ScanResultCallback;
import talrovo.album.ShowNeedPermissionRunnable;
import talrovo.album.TextResultDialogInfo;
import talrovo.album.WechatQrTipDialogInfo;

public class CameraActivity extends PluginActivity implements PluginCommonEngine.IListener {

    private static final String TAG = "ScannerCameraActivity";

    public boolean scannerEnable = true;
    public ScanCodeDetectView scanview;
    /**
     * Holds the last toast from showPhotoDecodeToast so the next call can cancel it before showing
     * a new one.
     */
    public ToastCompat toast;
    public TextView icFold;
    public TextView foldtext;
    public SingleIconFontView askPermissionIconView;

    /**
     * One cache key shared by onFinish, which writes the fetched list, and by isIllegalUrl and
     * isBlackListed, which read it back.
     */
    private static final String BLACK_URL_CACHE_KEY = "qr_black_url_list";
    /**
     * Hosts joined with underscores into a single string. isIllegalUrl tests it with contains(),
     * so any host that is a substring of this string counts as black-listed, not only whole
     * entries.
     */
    private static final String BLACK_URL_DEFAULT = "https://yandex.com_https://www.esurveyspro.com_www.video.twimg.com";
    // Album decode
    public final AlbumPhotoDecoder albumHelper = new AlbumPhotoDecoder(this, new ScanCallbackImpl(this));
    /**
     * Passed to PermissionManager at the end of onCreate, after the scan view has been created.
     */
    public final PermissionRequest cameraPermissionRequest = new CameraPermissionRequest(this, "android.permission.CAMERA");

    // 白名单
    public static final String[] yybHosts = new String[]{
            "m.yyb.qq.com",
            "m-test.yyb.qq.com",
            "tusi.qq.com",
            "preview.yybappbuilder.qq.com"
    };

    /**
     * Starts false. resumeScanIfNeeded only resumes the camera when it is true, and
     * updateScanModeViews picks its labels from it.
     */
    public boolean isScanActivity;
    /**
     * Set in onCreate. onDestroy subtracts it from the current time to report how long the page
     * was open.
     */
    public long startTs;

    public static String removeQueryParam(String url, String key) {
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (!name.equals(key)) {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            XLog.e(TAG, "removeQueryParam error", e);
            return url;
        }
    }

    public static String convertTmastScheme(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("tmast://") ? "aimast" + url.substring(5) : url;
    }

    public static String assembleHttpUrl(String url, boolean allowDownload) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                XLog.e(TAG, "assembleHttpUrl", e);
            }
            // 网页链接包装为webview跳转
            url = "aimast://webview?navStyle=1&navStyleMaskStyle=1&titlebar=0&url=" + url
                    + (allowDownload ? "" : "&mode=0&dl_intercept=1");
        }
        return url;
    }

    /**
     * Returns a cleaned app-scheme link for an all-in-one code, or null when the URL doesn't
     * qualify or anything throws. handleScanResult calls it twice on the same string, once to test
     * and once to take the value; both calls give the same result because it depends only on url.
     */
    public static String extractYybJumpUrl(String url) {
        try {
            XLog.i(TAG, "extractYybJumpUrl url=" + url);
            try {
                // Decoding the whole URL first exposes the nested android_schema value and the
                // all_in_one_qr flag even when the scanned text was percent-encoded. On failure
                // the original string is used.
                url = URLDecoder.decode(url, "UTF-8");
                XLog.i(TAG, "extractYybJumpUrl decodedUrl=" + url);
            } catch (Exception e) {
                XLog.e(TAG, "extractYybJumpUrl decode error", e);
            }
            // A plain substring test, so the flag may appear anywhere in the decoded text, not
            // only as a real query parameter.
            if (!url.contains("all_in_one_qr=1")) {
                XLog.i(TAG, "extractYybJumpUrl not match all_in_one_qr=1");
                return null;
            }
            String androidSchema = Uri.parse(url).getQueryParameter("android_schema");
            XLog.i(TAG, "extractYybJumpUrl androidSchema=" + androidSchema);
            if (androidSchema != null && isTmastOrAimastScheme(androidSchema)) {
                // Strips back_jump_url and then all_in_one_qr from the inner link, so the
                // forwarded link carries neither parameter.
                String cleanedUrl = removeQueryParam(removeQueryParam(androidSchema, "back_jump_url"), "all_in_one_qr");
                XLog.i(TAG, "extractYybJumpUrl cleanedUrl=" + cleanedUrl);
                return cleanedUrl;
            }
            XLog.i(TAG, "extractYybJumpUrl android_schema not found or not tmast");
        } catch (Exception e) {
            XLog.e(TAG, "extractYybJumpUrl error", e);
        }
        return null;
    }

    /**
     * Null and empty give false. Only the two prefixes, with "://", are accepted, so "tmast:x" is
     * rejected.
     */
    public static boolean isTmastOrAimastScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("tmast://") || url.startsWith("aimast://");
    }

    /**
     * Case-insensitive exact match against yybHosts. Subdomains of a listed host do not match, so
     * "a.tusi.qq.com" returns false.
     */
    public static boolean isYybHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String h : yybHosts) {
            if (h.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    public final void pauseScanView() {
        scanview.onPause();
    }

    /**
     * Shown by handleUrl for weixin.qq.com links. Unlike most routes it does not finish the
     * activity, so the scanner stays open behind the dialog.
     */
    public final void showBlockedWechatDialog() {
        // 微信地址，展示扫一扫说明
        AppConst.OneBtnDialogInfo dialogInfo = new WechatQrTipDialogInfo(this);
        dialogInfo.hasTitle = true;
        dialogInfo.titleRes = getContext().getString(R.string.l);
        dialogInfo.contentRes = "你正在扫描的是微信二维码，请打开【微信】-【右上角】-【扫一扫】进行扫描。";
        dialogInfo.btnTxtRes = getContext().getString(R.string.i);
        DialogUtils.show1BtnDialog(getOutActivity(), dialogInfo);
    }

    /**
     * Asks the engine for request type 14 with this activity as listener. The response is cached
     * by onFinish.
     */
    public void fetchBlackUrlList() {
        PluginCommonEngine engine = new PluginCommonEngine();
        engine.sendRequest(14, null, null, this);
    }

    /**
     * Looks up the views, wires the permission icon and scan callback, and calls
     * scanview.onCreate. It must run after setContentView and before any lifecycle call that
     * touches scanview, since pauseScanView and onStop dereference it without a null check.
     */
    public void initViews() {
        icFold = (TextView) findViewById(R.id.e);
        foldtext = (TextView) findViewById(R.id.f);
        askPermissionIconView = (SingleIconFontView) findViewById(R.id.c);
        askPermissionIconView.setTypeface(PluginProxyUtils.createTypeFace("pangu"));
        askPermissionIconView.setTextColor(getContext().getResources().getColor(R.color.f));
        askPermissionIconView.setText(getContext().getString(R.string.f));
        askPermissionIconView.setOnClickListener(new IconClickListener(this));
        scanview = (ScanCodeDetectView) findViewById(R.id.d);
        scanview.setScanCallBack(new ScanResultCallback(this));
        scanview.onCreate();
        overridePendingTransition(-1, -1);
        // The album button stays hidden unless albumHelper reports the host supports photo
        // selection.
        setupAlbumEntry();
        ScanReporter.reportViewsInitialized(this);
    }

    /**
     * Used when the screen was opened to read a device code. The raw scanned text goes back under
     * "device_code_url" with RESULT_OK, and no further routing happens.
     */
    public final void returnDeviceCodeResult(String url) {
        XLog.i(TAG, "CameraActivity getDeviceCode url: " + url);
        Intent intent = new Intent();
        intent.putExtra("device_code_url", url);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLog.i("PluginQrcodeDispatch", "[CameraActivity] onCreate, plugin loaded & launched. pluginInfo=" + pluginInfo);
        startTs = System.currentTimeMillis();
        setContentView(R.layout.a);
        // Sets hardware acceleration on the outer activity's window, which hosts this plugin
        // activity.
        this.mOutActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //是否插件异常
        if (isPluginException()) {
            XLog.e("PluginQrcodeDispatch", "[CameraActivity] isPluginException=true, finish");
            ToastUtils.show(getOutActivity(), "二维码插件加载异常，稍后更新后重试");
            finish();
            return;
        }
        //获取黑名单列表
        fetchBlackUrlList();
        // Loaded before initViews so it precedes scanview.onCreate.
        QBar.loadQbarSo(pluginInfo);
        //初始化扫码view和工具条
        initViews();
        PermissionManager.get().requestPermission(cameraPermissionRequest);
    }

    public boolean shouldOverloadPermissionRequest() {
        return true;
    }

    @Override
    public void onDestroy() {
        XLog.i(TAG, "destroy camera view");
        // Both reports are sent before super.onDestroy. Duration is now minus startTs in
        // milliseconds.
        ScanReporter.reportPageDismiss(this);
        ScanReporter.reportPageDuration(this, System.currentTimeMillis() - startTs);
        super.onDestroy();
        // Runs after super.onDestroy. destroyScanView tolerates a null view and swallows errors
        // from it.
        destroyScanView();
        albumHelper.resetDecodeState();
    }

    /**
     * isSucc is not consulted. When jces is non-empty its first element is cast to
     * PluginCommonInfo and cached, and any further elements are ignored. A null or empty list
     * leaves the cache untouched.
     */
    @Override
    public void onFinish(boolean isSucc, List jces) {
        if (jces == null) {
            return;
        }

        Iterator iter = jces.iterator();
        if (iter.hasNext()) {
            JceCache.writeJce2Cache(BLACK_URL_CACHE_KEY, (PluginCommonInfo) iter.next());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, a RESULT_CANCELED result with dataInfo=false is set before super handles the
        // key, so the caller sees a cancel rather than a default result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("dataInfo", false);
            setResult(Activity.RESULT_CANCELED, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseScanView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeScanIfNeeded();
    }

    @Override
    public void onStop() {
        super.onStop();
        scanview.onStop();
    }

    /**
     * Does not resume while the album decoder is busy, so the camera stays paused during a photo
     * decode even after onResume.
     */
    public final void resumeScanIfNeeded() {
        if (isScanActivity && !albumHelper.isDecoding()) {
            scanview.onResume();
        }
    }

    /**
     * Builds the rationale dialog with its stats info. hasLeftButton is set through reflection,
     * and the dialog is shown on the UI thread because the method can be called off it.
     */
    public void showNeedPermissionDialog(PermissionRequest request) {
        XLog.i(TAG, "showNeedPermissionDialog. request=" + request);
        PluginSTInfoV2 stInfo = new PluginSTInfoV2(10048, "-1"
                , 2000, "-1", 100);
        AppConst.TwoBtnDialogInfo info = new NeedPermissionDialogInfo(this, request, stInfo);
        // Sets hasLeftButton to false by reflection. If the field lookup fails, the dialog keeps
        // its default button layout.
        setDialogFlagByReflection(info, "hasLeftButton", false);
        info.lBtnTxtRes = getContext().getString(R.string.e);
        info.rBtnTxtRes = "我知道了";
        info.hasTitle = true;
        info.titleRes = "获取权限提示";
        info.contentRes = "吐司需要获取相机权限，以保证您正常使用扫描二维码功能。";
        info.blockCaller = true;
        info.cancelOnTouchOutside = false;
        info.newStyleDialogView = true;
        runOnUiThread(new ShowNeedPermissionRunnable(this, info, stInfo));
    }

    /**
     * getDeclaredField searches only TwoBtnDialogInfo itself, so fieldName must be declared there
     * and not in a superclass. Any failure, including a missing field or a wrong type, is only
     * logged at debug level and the object is left unchanged.
     */
    public final void setDialogFlagByReflection(Object obj, String fieldName, boolean value) {
        try {
            Field field = AppConst.TwoBtnDialogInfo.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
            XLog.d(TAG, "reflect value: " + field.get(obj).toString());
        } catch (Exception e) {
            XLog.d(TAG, e.getMessage());
        }
    }

    /**
     * Same layout as showNeedPermissionDialog, but its own stats id and text, and both buttons
     * keep their default visibility.
     */
    public void showPermissionRejectedDialog(PermissionRequest request) {
        PluginSTInfoV2 stInfo = new PluginSTInfoV2(10054, "-1"
                , 2000, "-1", 100);
        XLog.i(TAG, "showPermissionRejectedDialog. request=" + request);
        AppConst.TwoBtnDialogInfo info = new PermissionRejectedDialogInfo(this, request, stInfo);
        info.lBtnTxtRes = getContext().getString(R.string.e);
        info.rBtnTxtRes = "去授权";
        info.hasTitle = true;
        info.titleRes = "获取权限提示";
        info.contentRes = "相机权限被拒绝，无法扫描二维码";
        info.blockCaller = true;
        info.cancelOnTouchOutside = false;
        info.newStyleDialogView = true;
        runOnUiThread(new PermissionRejectedRunnable(this, info, stInfo));
    }

    /**
     * Cancels the previous toast first so quick repeated messages replace each other. Reporting
     * happens even if showing the toast threw. reason is added to the report only when non-empty.
     */
    public final void showPhotoDecodeToast(@NonNull String toast, String reason) {
        try {
            if (this.toast != null) {
                this.toast.cancel();
            }
            this.toast = ToastCompat.show(super.mActivity, toast, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            XLog.e(TAG, "showPhotoDecodeToast", e);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uni_task_name", toast);
        if (!TextUtils.isEmpty(reason)) {
            params.put("uni_fail_reason", reason);
        }
        ScanReporter.reportToast(this, params);
    }

    /**
     * The branch order sets priority. The black list wins over everything, then a device-code
     * caller, then the borderless scheme, then all-in-one codes, then web or app links, and
     * finally plain text. Missing bundle keys default to "".
     */
    public void handleScanResult(Bundle bundle) {
        String url = bundle.getString("result_content", "");
        String resultSource = bundle.getString("result_source", "");
        // Empty content is reported with status -1 and closes the screen. The scan view is
        // destroyed right after finish().
        if (TextUtils.isEmpty(url)) {
            ScanReporter.reportQrScanStatus(this, resultSource, -1, "其它", "empty");
            finish();
            destroyScanView();
            return;
        }
        XLog.i(TAG, "get qr url:" + url);
        String host = getUrlHost(url);
        XLog.i(TAG, "get qr url hostname:" + host);
        Intent intent = getIntent();
        String source = intent.getStringExtra("source_activity");
        XLog.i(TAG, "intent source_activity=" + source);
        // Exact match on the source_activity extra. When it matches, any non-black-listed content
        // is returned as-is.
        boolean isBorderlessDeviceScan = "BorderlessAddDeviceActivity".equals(source);

        // 判断是否是黑名单
        if (isBlackListed(url)) {
            ToastUtils.show(getOutActivity(), "该链接暂时不支持!", 1);
            ScanReporter.reportQrScanStatus(this, resultSource, -1, "其它", url);
            finish();
            return;
        } else if (isBorderlessDeviceScan) {
            //回填设备二维码
            returnDeviceCodeResult(url);
            return;
        } else if (isTmastOrAimastScheme(url) && "borderless_device_scan".equals(getUrlHost(url))) {
            //跳转无界空间主页
            String tmastDeviceScanUrl = "aimast://borderless_space/main";
            handleUrl(tmastDeviceScanUrl, resultSource);
            return;
        } else if (extractYybJumpUrl(url) != null) {
            //应用宝跳转二维码，提取跳转链接
            String jumpUrl = extractYybJumpUrl(url);
            XLog.i(TAG, "showResult, yybJumpUrl=" + jumpUrl);
            handleUrl(jumpUrl, resultSource);
            return;
        } else if (url.startsWith("http") || url.startsWith("https") || isTmastOrAimastScheme(url)) {
            //网页
            XLog.d(TAG, "网页");
            handleUrl(url, resultSource);
        } else {
            //不是网页
            XLog.d(TAG, "不是网页");
            handlePlainText(url, resultSource);
        }
    }

    public final void handlePlainText(String content, String resultSource) {
        if (content.contains("wxp://")) {
            ScanReporter.reportQrScanStatus(this, resultSource, 1, "纯文本", content);
            jumpToApp(AppInfo.WeChat, "使用微信收款码", "", resultSource);
        } else if (content.length() == 30) {
            ScanReporter.reportQrScanStatus(this, resultSource, 1, "纯文本", content);
            jumpToApp(AppInfo.ALi, "使用支付宝红包", "", resultSource);
        } else if (content.length() == 20 && content.matches("\\d+")) {
            ScanReporter.reportQrScanStatus(this, resultSource, 1, "纯文本", content);
            if (content.startsWith("8")) {
                jumpToApp(AppInfo.ALi, "查看药品信息", "", resultSource);
            } else {
                jumpToApp(AppInfo.ALi, "查看化妆品信息", "", resultSource);
            }
        } else if (content.length() == 15) {
            // Only the first ten characters are reported for this and the 13-digit case, not the
            // whole code.
            ScanReporter.reportQrScanStatus(this, resultSource, 1, "纯文本", content.substring(0, 10));
            jumpToApp(AppInfo.WeChat, "查看快递信息", "", resultSource);
        } else if (content.length() == 13 && content.matches("\\d+")) {
            ScanReporter.reportQrScanStatus(this, resultSource, 1, "纯文本", content.substring(0, 10));
            jumpToApp(AppInfo.WeChat, "查看商品信息", "", resultSource);
        } else {
            // 其它文本，弹窗展示内容
            ScanReporter.reportQrScanStatus(this, resultSource, -1, "纯文本", content);
            // Status -1 is reported, and the dialog leaves the activity open.
            AppConst.TwoBtnDialogInfo info = new TextResultDialogInfo(this, content);
            info.hasTitle = true;
            info.titleRes = "文本";
            info.blockCaller = true;
            info.contentRes = content;
            info.lBtnTxtRes = getContext().getResources().getString(R.string.e);
            info.rBtnTxtRes = getContext().getResources().getString(R.string.j);
            PluginProxyUtils.show2BtnDialog(getOutActivity(), info);
        }
    }

    public final void destroyScanView() {
        if (scanview != null) {
            try {
                scanview.onDestroy();
            } catch (Exception e) {
                XLog.e(TAG, "scanview destroy error", e);
            }
        }
    }

    /**
     * Returns "" rather than null for empty input or a URL without a host. handleUrl switches on
     * this value, and a null switch string would throw.
     */
    public final String getUrlHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            return uri.getHost() != null ? uri.getHost() : "";
        }
        return "";
    }

    public final void setupAlbumEntry() {
        if (!albumHelper.isHostSupported()) {
            XLog.e(TAG, "host not support album select photo, just return");
            return;
        }
        View btn = findViewById(R.id.a);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new AlbumClickListener(this));
        ScanReporter.reportAlbumButtonShow(this);
    }

    /**
     * Not scanning: shows both views with the first label. Scanning: hides foldtext, switches the
     * label and reports a camera-scan status of 0.
     */
    public final void updateScanModeViews() {
        // 相机扫码
        if (!isScanActivity) {
            icFold.setVisibility(View.VISIBLE);
            icFold.setText(getContext().getString(R.string.c));
            foldtext.setVisibility(View.VISIBLE);
        } else {
            foldtext.setVisibility(View.GONE);
            icFold.setVisibility(View.VISIBLE);
            icFold.setText(getContext().getString(R.string.d));
            ScanReporter.reportQrScanStatus(this, "摄像头扫描", 0, "", "");
        }
    }

    public final boolean isIllegalUrl(String url) {
        if (url == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null) {
            return true;
        }
        if ("tmast".equals(scheme) || "aimast".equals(scheme)) {
            String querySchema = uri.getQueryParameter("url");
            // host.contains("webview") also matches hosts such as "mywebview". A webview link
            // without a url parameter is accepted.
            if (host.contains("webview") && querySchema != null && !querySchema.isEmpty()) {
                return isIllegalUrl(uri.getQueryParameter("url"));
            }
            return false;
        }
        // http and https links must be on the yybHosts list. Whitelisted hosts and links with
        // other schemes continue to the black-list checks below.
        if ((("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !isYybHost(host))) {
            XLog.i(TAG, "isIllegalUrl host not in white list, host=" + host);
            return true;
        }
        String lowerHost = host.toLowerCase();
        // Containment runs this way round: the host must be a substring of the default list, not
        // the other way round.
        if (BLACK_URL_DEFAULT.contains(lowerHost)) {
            return true;
        }
        PluginCommonInfo info = (PluginCommonInfo) JceCache.readJceFromCache(BLACK_URL_CACHE_KEY, PluginCommonInfo.class);
        if (info == null || info.mapInfo == null) {
            return false;
        }

        // Same direction against the cached map: a value that contains the lowercase host matches.
        for (Map.Entry<String, String> entry : info.mapInfo.entrySet()) {
            if (entry.getValue().contains(lowerHost)) {
                return true;
            }
        }
        // Last check. It uses the host as parsed, not lowercased, against BlackUrlChecker's stored
        // list, or the default when nothing is stored.
        String blackUrlList = BlackUrlChecker.readWithDefault(BLACK_URL_CACHE_KEY,
                BLACK_URL_DEFAULT);
        if (blackUrlList != null) {
            return blackUrlList.contains(host);
        }
        return false;
    }

    /**
     * Each true result first sends a beacon with its reason. A null plugin or an empty lib path
     * fails. On app versions below the constant the path is accepted as is; at or above it, a path
     * containing "app_plugin" in any case fails. Any exception counts as failure.
     */
    public final boolean isPluginException() {
        try {
            if (pluginInfo == null) {
                PluginProxyUtils.beaconReport("qr_code_plugin_exception", true, new String[]{"plugin_null"});
                return true;
            } else {
                String pluginPath = pluginInfo.getPluginLibPath();
                if (TextUtils.isEmpty(pluginPath)) {
                    PluginProxyUtils.beaconReport("qr_code_plugin_exception", true, new String[]{"plugin_path_null"});
                    return true;
                } else if (Global.getAppVersionCode() < 7742130) {
                    return false;
                } else {
                    if (pluginPath.toLowerCase().contains("app_plugin")) {
                        PluginProxyUtils.beaconReport("qr_code_plugin_exception", true, new String[]{"plugin_path_error"});
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            PluginProxyUtils.beaconReport("qr_code_plugin_exception", true, new String[]{"plugin_judge_error"});
            return true;
        }
        return false;
    }

    /**
     * Empty input counts as black-listed. Otherwise the whole URL is tested for a fixed substring
     * and then for any cached map value as a substring. An empty value in that map would match
     * every URL.
     */
    public final boolean isBlackListed(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (url.contains("byomakusuma.org")) {
            return true;
        }

        PluginCommonInfo blackListInfo = (PluginCommonInfo) JceCache.readJceFromCache(BLACK_URL_CACHE_KEY, PluginCommonInfo.class);
        if (blackListInfo != null) {
            Map<String, String> map = blackListInfo.mapInfo;
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (url.contains(entry.getValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * getPackageInfo throws when the package is absent. Any exception, not only that one, yields
     * false. An empty package name is treated as not installed.
     */
    public final boolean isAppInstalled(AppInfo info) {
        XLog.i(TAG, "判断是否安装该应用：" + info.getPackageName());
        if (TextUtils.isEmpty(info.getPackageName())) {
            return false;
        }
        try {
            getPackageManager().getPackageInfo(info.getPackageName(), 0);
        } catch (Exception e) {
            return false;
        }

        XLog.i(TAG, "该应用已安装：" + info.getPackageName());
        return true;
    }

    /**
     * Refused links get a toast, a -1 report and finish. Accepted links are converted (tmast to
     * aimast, http wrapped in the webview link with downloads intercepted) and forwarded with the
     * page tags. The original URL, not the converted one, feeds the report.
     */
    public final void forwardUrl(String originUrl, String host, String resultSource) {
        if (this.isIllegalUrl(originUrl)) {
            XLog.i(TAG, "format url:" + originUrl);
            ToastUtils.show(getOutActivity(), "该链接暂时不支持!", 1);
            ScanReporter.reportQrScanStatus(this, resultSource, -1, "网址链接", host);
            finish();
            return;
        }
        String url = originUrl;
        url = convertTmastScheme(url);
        url = assembleHttpUrl(url, false);
        XLog.i(TAG, "format url:" + url);
        Bundle extra = new Bundle();
        extra.putInt("preActivityTagName", 2007020);
        extra.putString("preActivitySlotTagName", "01");
        IntentUtils.innerForward(getOutActivity(), url, extra);
        Matcher matcher = Pattern.compile("qr..\\.cn").matcher(originUrl);
        if (host.contains("qq.com")) {
            ScanReporter.reportQrScanStatus(this, resultSource, 1, "网址链接", originUrl);
        } else if (matcher.find()) {
            ScanReporter.reportQrScanStatus(this, resultSource, 1, "网址链接", originUrl);
        } else {
            ScanReporter.reportQrScanStatus(this, resultSource, 1, "网址链接", host);
        }
        finish();
    }

    /**
     * Routes by exact host. Some hosts go to jumpToApp, weixin.qq.com shows a dialog, and the rest
     * go to forwardUrl. For the app-backed hosts a missing app only adds a download request;
     * forwardUrl runs either way and still applies isIllegalUrl.
     */
    public final void handleUrl(String url, String resultSource) {
        String host = getUrlHost(url);
        switch (host) {
            case "u.wechat.com": {
                ScanReporter.reportQrScanStatus(this, resultSource, 1, "网址链接", host);
                jumpToApp(AppInfo.WeChat, "查看微信二维码", url, resultSource);
                break;
            }
            case "qm.qq.com": {
                AppInfo info = AppInfo.QQ;
                if (isAppInstalled(info)) {
                    forwardUrl(url, host, resultSource);
                } else {
                    PluginProxyUtils.downloadApkByPkgName(info.getPackageName());
                    forwardUrl(url, host, resultSource);

                }
                break;
            }
            case "social.pinduoduo.com": {
                AppInfo info = AppInfo.PinDuoDuo;
                if (isAppInstalled(info)) {
                    forwardUrl(url, host, resultSource);
                } else {
                    PluginProxyUtils.downloadApkByPkgName(info.getPackageName());
                    forwardUrl(url, host, resultSource);

                }
                break;
            }
            case "m.tb.cn":

                // Passes an empty jumpUrl, so if the app is missing jumpToApp falls back to the
                // app's detail page instead of this link.
                ScanReporter.reportQrScanStatus(this, resultSource, 1, "网址链接", host);
                jumpToApp(AppInfo.TaoBao, "查看淘宝二维码", "", resultSource);
                break;
            case "qr.alipay.com": {
                AppInfo info = AppInfo.ALi;
                if (isAppInstalled(info)) {
                    forwardUrl(url, host, resultSource);
                } else {
                    PluginProxyUtils.downloadApkByPkgName(info.getPackageName());
                    forwardUrl(url, host, resultSource);

                }
                break;
            }
            case "weixin.qq.com": {
                ScanReporter.reportQrScanStatus(this, resultSource, 1, "网址链接", host);
                showBlockedWechatDialog();
                break;
            }
            case "c3x.me":

                ScanReporter.reportQrScanStatus(this, resultSource, 1, "网址链接", host);
                jumpToApp(AppInfo.HaLuo, "使用哈啰单车", url, resultSource);
                break;
            case "www.mobike.com":

                ScanReporter.reportQrScanStatus(this, resultSource, 1, "网址链接", host);
                jumpToApp(AppInfo.MeiTuan, "使用摩拜单车", url, resultSource);
                break;
            case "xhslink.com": {
                AppInfo info = AppInfo.Yam;
                if (isAppInstalled(info)) {
                    forwardUrl(url, host, resultSource);
                } else {
                    PluginProxyUtils.downloadApkByPkgName(info.getPackageName());
                    forwardUrl(url, host, resultSource);

                }
                break;
            }
            case "v.kuaishou.com": {
                AppInfo info = AppInfo.KuaiShou;
                if (isAppInstalled(info)) {
                    forwardUrl(url, host, resultSource);

                } else {
                    PluginProxyUtils.downloadApkByPkgName(info.getPackageName());
                    forwardUrl(url, host, resultSource);
                }
                break;
            }
            default:
                forwardUrl(url, host, resultSource);
                break;
        }
    }

    /**
     * Picks an intent for the target app's own scanner when it is installed. Otherwise MeiTuan
     * falls back to AppInfo.WeChat, and HaLuo tries AppInfo.ALi, then AppInfo.WeChat. Only when no
     * app is found does it download the target and forward to a landing page. AppInfo values other
     * than the six cases return without doing anything. jumpUrl must not be null, because isEmpty
     * is called on it.
     */
    public final void jumpToApp(AppInfo appInfo, String errorTip, String jumpUrl, String resultSource) {
        AppInfo targetApp = null;
        AppInfo switchToApp = null;
        // isDownload selects the branch at the end. switchToApp names the app in the "open" toast
        // and is only read when isDownload is false.
        boolean isDownload = false;
        Intent intent = new Intent();
        switch (appInfo) {
            case WeChat:
                targetApp = AppInfo.WeChat;
                if (isAppInstalled(targetApp)) {
                    // 设置希望跳转的目标Activity组件
                    intent.setComponent(new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI"));
                    intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("android.intent.action.VIEW");
                    switchToApp = targetApp;
                } else {
                    isDownload = true;
                    switchToApp = null;
                }
                break;
            case ALi:
                targetApp = AppInfo.ALi;
                if (isAppInstalled(targetApp)) {
                    Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    switchToApp = targetApp;
                } else {
                    isDownload = true;
                    switchToApp = null;
                }
                break;
            case TaoBao:
                targetApp = AppInfo.TaoBao;
                if (isAppInstalled(targetApp)) {
                    Uri uri = Uri.parse("taobao://tb.cn/n/scancode?");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    switchToApp = targetApp;
                } else {
                    isDownload = true;
                    switchToApp = null;
                }
                break;
            case MeiTuan:
                targetApp = AppInfo.MeiTuan;
                if (isAppInstalled(targetApp)) {
                    Uri uri = Uri.parse("imeituan://www.meituan.com/scanQRCode");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    switchToApp = targetApp;
                } else {
                    // If neither app is installed, isDownload stays true and switchToApp is left
                    // as WeChat but unused. The download then targets MeiTuan.
                    isDownload = true;
                    //如果安装了微信，先跳转微信的扫一扫界面
                    switchToApp = AppInfo.WeChat;
                    if (isAppInstalled(switchToApp)) {
                        // 设置希望跳转的目标Activity组件
                        intent.setComponent(new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI"));
                        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("android.intent.action.VIEW");
                        isDownload = false;
                    }

                }
                break;
            case PinDuoDuo:
                targetApp = AppInfo.PinDuoDuo;
                if (isAppInstalled(targetApp)) {
                    //拼多多扫一扫跳转
                    Uri uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/scan.html");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    switchToApp = targetApp;
                } else {
                    isDownload = true;
                    switchToApp = null;
                }
                break;
            case HaLuo:
                targetApp = AppInfo.HaLuo;
                if (isAppInstalled(targetApp)) {
                    Uri uri = Uri.parse("hellobike://hellobike.com/scan_qr");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    switchToApp = targetApp;
                } else {
                    // Example: with neither HaLuo nor ALi installed but WeChat present, the WeChat
                    // intent is built, isDownload becomes false, and the toast names WeChat's app
                    // name.
                    isDownload = true;
                    //如果安装支付宝，先跳转支付宝扫一扫界面
                    switchToApp = AppInfo.ALi;
                    if (isAppInstalled(switchToApp)) {
                        Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        isDownload = false;
                    } else {
                        //如果安装了微信，先跳转微信的扫一扫界面
                        switchToApp = AppInfo.WeChat;
                        if (isAppInstalled(switchToApp)) {
                            // 设置希望跳转的目标Activity组件
                            intent.setComponent(new ComponentName("com.tencent.mm",
                                    "com.tencent.mm.ui.LauncherUI"));
                            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setAction("android.intent.action.VIEW");
                            isDownload = false;
                        }

                    }

                }
                break;
            default:
                return;

        }
        // Download path. It requests the target's package, shows the tip with "需要下载" and the app
        // name, and forwards either jumpUrl or the target's detail URL. Any Throwable here is only
        // logged.
        if (isDownload) {
            XLog.i(TAG, "跳转其它软件的扫一扫界面");
            try {
                PluginProxyUtils.downloadApkByPkgName(targetApp.getPackageName());
                errorTip = errorTip + "需要下载" + targetApp.getAppName();
                Toast.makeText(getOutActivity(), errorTip, Toast.LENGTH_LONG).show();
                XLog.i(TAG, "jump to the app detail page");
                //跳转落地页
                if (!jumpUrl.isEmpty()) {
                    forwardUrl(jumpUrl, getUrlHost(jumpUrl), resultSource);
                } else
                    forwardUrl(targetApp.getDetailUrl(), getUrlHost(targetApp.getDetailUrl()), resultSource);
                XLog.i(TAG, "finish the camera activity");
                finish();
            } catch (Throwable t) {
                XLog.e(TAG, t.toString());
            }

        } else {
            // Open path. The toast reads errorTip, "需要打开", the chosen app's name and "扫一扫", and
            // then the built intent is started.
            errorTip = errorTip + "需要打开" + switchToApp.getAppName();
            errorTip += "扫一扫";
            Toast.makeText(getOutActivity(), errorTip, Toast.LENGTH_LONG).show();
            startActivity(intent);
            finish();


        }
    }

}
