// Stand-in for the host app's icon-font view: a TextView.
package com.tencent.assistant.component.iconfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SingleIconFontView extends TextView {
    public SingleIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
