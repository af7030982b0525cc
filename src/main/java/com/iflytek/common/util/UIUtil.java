/*
 * Asks the input method service to show the soft keyboard for the given view.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtil {

    /**
     * 为view弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup can return null; in that case the call does nothing.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
