package com.common.util;

import android.content.Context;
import android.widget.Toast;

/** Shows toasts on the application context that the program's start hands in. */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private Context context;

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void showErrorMsg(String msg) {
        // A toast refuses a null text, and callers may show a path that is null.
        Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_LONG).show();
    }

    public void showSuccessMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
