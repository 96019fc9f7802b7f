// Stand-in for the host app's cancellable toast: an Android Toast.
package com.tencent.assistant.component.toastcompat;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {
    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat show(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return new ToastCompat(toast);
    }

    public void cancel() {
        toast.cancel();
    }
}
