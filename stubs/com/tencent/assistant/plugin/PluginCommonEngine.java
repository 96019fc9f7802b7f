// Stand-in for the host app's request engine to its servers. No server can be had here: every
// request is answered as failed, with no data.
package com.tencent.assistant.plugin;

import com.tencent.assistant.utils.XLog;

import java.util.List;

public class PluginCommonEngine {

    public interface IListener {
        void onFinish(boolean isSucc, List jces);
    }

    public void sendRequest(int requestType, Object request, Object extra, IListener listener) {
        XLog.i("PluginCommonEngine", "request " + requestType + ": no server, answered as failed");
        listener.onFinish(false, null);
    }
}
