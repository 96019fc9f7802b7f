// Stand-in for the host app's global facts: the version of the host that loads the plug-in.
package com.tencent.assistant;

public class Global {
    public static final int HOST_VERSION_CODE = 8_000_000;

    public static int getAppVersionCode() {
        return HOST_VERSION_CODE;
    }
}
