// Stand-in for the host app's global facts: the version of the host that loads the plug-in.
package com.tencent.assistant;

public class Global {
    public static int getAppVersionCode() {
        return 8_000_000;
    }
}
