// Stand-in for the host app's report record.
package com.tencent.assistantv2.st.page;

import java.util.HashMap;
import java.util.Map;

public class STInfoV2 {
    public final String slotId;
    public final int actionId;
    public int scene;
    public String subPosition;
    public int modleType;
    public long appId;
    public long searchId;
    private String reportElement;
    private final Map<String, Object> extendedFields = new HashMap<>();

    public STInfoV2(String slotId, int actionId) {
        this.slotId = slotId;
        this.actionId = actionId;
    }

    public void setReportElement(String reportElement) {
        this.reportElement = reportElement;
    }

    public void appendExtendedField(String key, Object value) {
        extendedFields.put(key, value);
    }

    public void setExtendedField(Map<String, String> fields) {
        extendedFields.clear();
        extendedFields.putAll(fields);
    }

    @Override
    public String toString() {
        return "scene=" + scene + " slot=" + slotId + " action=" + actionId + " element=" + reportElement
                + " appId=" + appId + " " + extendedFields;
    }
}
