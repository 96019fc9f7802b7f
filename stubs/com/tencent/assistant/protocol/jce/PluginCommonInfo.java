// Stand-in for the host app's server answer to a plug-in request.
package com.tencent.assistant.protocol.jce;

import java.util.Map;

public class PluginCommonInfo {
    public Map<String, String> mapInfo;
}
