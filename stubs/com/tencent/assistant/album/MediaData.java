// Stand-in for the host app's picked media: fillData() turns the picked Uri into a readable file path.
package com.tencent.assistant.album;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaData {
    private final Context context;
    private final Uri uri;
    public String path;

    public MediaData(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void fillData() {
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
            return;
        }
        File copy = new File(context.getCacheDir(), "picked_media");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            in.transferTo(out);
            path = copy.getPath();
        } catch (IOException e) {
            path = null;
        }
    }
}
