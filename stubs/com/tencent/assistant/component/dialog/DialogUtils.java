// Stand-in for the host app's dialogs: an Android AlertDialog whose buttons and cancel call the
// dialog info's handlers.
package com.tencent.assistant.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.assistant.AppConst;

public class DialogUtils {

    public static AlertDialog show1BtnDialog(Activity activity, AppConst.OneBtnDialogInfo info) {
        return show(info, builder(activity, info)
                .setPositiveButton(info.btnTxtRes, (dialog, which) -> info.onBtnClick()));
    }

    public static AlertDialog show2BtnDialog(Activity activity, AppConst.TwoBtnDialogInfo info) {
        AlertDialog.Builder builder = builder(activity, info)
                .setPositiveButton(info.rBtnTxtRes, (dialog, which) -> info.onRightBtnClick());
        if (info.hasLeftButton()) {
            builder.setNegativeButton(info.lBtnTxtRes, (dialog, which) -> info.onLeftBtnClick());
        }
        return show(info, builder);
    }

    private static AlertDialog.Builder builder(Activity activity, AppConst.DialogInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(info.contentRes)
                .setOnCancelListener(dialog -> info.onCancell());
        if (info.hasTitle) {
            builder.setTitle(info.titleRes);
        }
        return builder;
    }

    private static AlertDialog show(AppConst.DialogInfo info, AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(info.cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
