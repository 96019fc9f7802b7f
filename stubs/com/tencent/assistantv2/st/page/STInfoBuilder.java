// Stand-in for the host app's builder of report records for a page.
package com.tencent.assistantv2.st.page;

import com.tencent.assistant.plugin.PluginActivity;

public class STInfoBuilder {
    public static STInfoV2 buildSTInfo(PluginActivity page, String slotId, int actionId) {
        return new STInfoV2(slotId, actionId);
    }
}
