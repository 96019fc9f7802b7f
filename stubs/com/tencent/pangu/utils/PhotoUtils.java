// Stand-in for the host app's album screen: Android's image picker; the proxy Activity hands its
// answer back here and the picked file goes to the callback as an AlbumResult.
package com.tencent.pangu.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.assistant.album.AlbumResult;
import com.tencent.assistant.album.MediaData;
import com.tencent.assistant.album.interfaces.ResultCallback;
import com.tencent.assistant.album.util.Option;

import java.util.Collections;

public class PhotoUtils {
    public static final int REQUEST_CODE = 0x52;

    private static Activity activity;
    private static Option option;
    private static ResultCallback callback;

    public void initAlbum(Activity activity, int maxCount, Option option, String closeType, ResultCallback callback) {
        PhotoUtils.activity = activity;
        PhotoUtils.option = option;
        PhotoUtils.callback = callback;
    }

    public void openCustomAlbum() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(option.mimeType), REQUEST_CODE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback answer = callback;
        if (requestCode != REQUEST_CODE || answer == null) {
            return;
        }
        callback = null;
        Uri picked = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || picked == null) {
            answer.onResult(new AlbumResult(0, Collections.emptyList()));
            return;
        }
        answer.onResult(new AlbumResult(1, Collections.singletonList(new MediaData(activity, picked))));
    }
}
