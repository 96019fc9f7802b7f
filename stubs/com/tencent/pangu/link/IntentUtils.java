// Stand-in for the host app's link router: the link is started as an ACTION_VIEW Intent.
package com.tencent.pangu.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class IntentUtils {
    public static void innerForward(Context context, String url, Bundle extra) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extra != null) {
            intent.putExtras(extra);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
