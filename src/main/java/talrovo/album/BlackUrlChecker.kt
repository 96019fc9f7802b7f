/*
 * Joins the mapInfo values of the cached PluginCommonInfo for a key with "_"; a missing entry,
 * null map or empty map gives the default.
 */
package talrovo.album

import com.tencent.assistant.db.JceCache
import com.tencent.assistant.protocol.jce.PluginCommonInfo

/**
 * 读取缓存的链接黑名单，拼成与默认值相同的格式（以“_”连接）。
 */
object BlackUrlChecker {
    @JvmStatic
    fun readWithDefault(key: String, defaultValue: String): String {
        val values = JceCache.readJceFromCache(key, PluginCommonInfo::class.java)?.mapInfo?.values
        return if (values.isNullOrEmpty()) defaultValue else values.joinToString("_")
    }
}
