// Stand-in for the host app's description of a loaded plug-in.
package com.tencent.assistant.plugin;

public class PluginInfo {
    private final String pluginLibPath;

    public PluginInfo(String pluginLibPath) {
        this.pluginLibPath = pluginLibPath;
    }

    public String getPluginLibPath() {
        return pluginLibPath;
    }

    @Override
    public String toString() {
        return "PluginInfo{pluginLibPath=" + pluginLibPath + "}";
    }
}
