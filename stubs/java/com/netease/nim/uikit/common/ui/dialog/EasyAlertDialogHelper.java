/*
 * Stand-in for the NIM UIKit's EasyAlertDialogHelper (the UIKit is not served): ready-made
 * EasyAlertDialogs (names spelled as the UIKit spells them).
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.view.View;

public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    /** A "取消"/"确定" dialog (not shown yet); the listener hears which was pressed. */
    public static EasyAlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                       boolean cancelable, final OnDialogActionListener listener) {
        EasyAlertDialog dialog = new EasyAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.addNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doCancelAction();
                }
            }
        });
        dialog.addPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doOkAction();
                }
            }
        });
        return dialog;
    }

    /** Shows a dialog with one button labelled buttonText. */
    public static EasyAlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence message,
                                                      CharSequence buttonText, boolean cancelable, View.OnClickListener listener) {
        EasyAlertDialog dialog = new EasyAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.addPositiveButton(buttonText, listener);
        dialog.show();
        return dialog;
    }
}
