/*
 * Adapts the host ResultCallback to AlbumPhotoDecoder, passing each non-null AlbumResult to its
 * decoder.
 */
package talrovo.album

import com.tencent.assistant.album.AlbumResult
import com.tencent.assistant.album.interfaces.ResultCallback

/**
 * 宿主 `ResultCallback` 的实现，把相册选图结果转交给解码器。
 *
 * @param decoder 接收相册选图结果的解码器
 */
class AlbumResultCallback(private val decoder: AlbumPhotoDecoder) : ResultCallback {
    override fun onResult(result: AlbumResult?) {
        // A null result is dropped.
        result?.let { AlbumPhotoDecoder.forwardAlbumResult(decoder, it) }
    }
}
