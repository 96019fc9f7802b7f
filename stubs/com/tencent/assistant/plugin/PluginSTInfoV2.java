// Stand-in for the host app's report record of a plug-in page.
package com.tencent.assistant.plugin;

import com.tencent.assistantv2.st.page.STInfoV2;

public class PluginSTInfoV2 extends STInfoV2 {
    public PluginSTInfoV2(int scene, String slotId, int sourceScene, String sourceSlot, int actionId) {
        super(slotId, actionId);
        this.scene = scene;
        appendExtendedField("source_scene", sourceScene);
        appendExtendedField("source_slot", sourceSlot);
    }
}
