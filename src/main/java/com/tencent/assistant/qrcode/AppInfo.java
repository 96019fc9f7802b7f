/*
 * Enum of the apps a scan result can lead to, each holding a package name and a display name;
 * getDetailUrl builds the host link to that package's detail page from the package name alone.
 */
package com.tencent.assistant.qrcode;

/**
 * 扫码结果可跳转的第三方应用。
 */
public enum AppInfo {
    WeChat("com.tencent.mm", "微信"),
    ALi("com.eg.android.AlipayGphone", "支付宝"),
    TaoBao("com.taobao.taobao", "淘宝"),
    MeiTuan("com.sankuai.meituan", "美团"),
    PinDuoDuo("com.xunmeng.pinduoduo", "拼多多"),
    HaLuo("com.jingyao.easybike", "哈啰"),
    QQ("com.tencent.mobileqq", "QQ"),
    Yam("com.xingin.xhs", "小红书"),
    KuaiShou("com.smile.gifmaker", "快手");

    private final String packageName;
    private final String appName;

    AppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /** 宿主内该应用的详情页 */
    public String getDetailUrl() {
        return "tmast://appdetails?pname=" + packageName;
    }
}
