package com.brivotro.kou.util;

import android.app.Activity;

import com.zhihu.matisse.Matisse;

public class SelectPicUtil {
    /** Opens the picture picker; its result comes back to the activity with the request code. */
    public static void selectPic(Activity activity, int maxSelectable, int requestCode) {
        Matisse.from(activity).maxSelectable(maxSelectable).forResult(requestCode);
    }
}
