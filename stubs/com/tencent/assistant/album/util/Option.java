// Stand-in for the host app's album options: which kind of media may be picked.
package com.tencent.assistant.album.util;

public class Option {
    public static final Option IMAGE = new Option("image/*");

    public final String mimeType;

    private Option(String mimeType) {
        this.mimeType = mimeType;
    }
}
