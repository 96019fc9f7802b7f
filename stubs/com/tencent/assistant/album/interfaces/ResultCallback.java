// Stand-in for the host app's album answer callback.
package com.tencent.assistant.album.interfaces;

import com.tencent.assistant.album.AlbumResult;

public interface ResultCallback {
    void onResult(AlbumResult result);
}
