// Stand-in for the host app's album answer: resultType 1 when media were picked.
package com.tencent.assistant.album;

import java.util.List;

public class AlbumResult {
    private final int resultType;
    public final List<MediaData> selectedList;

    public AlbumResult(int resultType, List<MediaData> selectedList) {
        this.resultType = resultType;
        this.selectedList = selectedList;
    }
}
