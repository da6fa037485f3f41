package com.sollemex.bannersdk;

import android.os.Build;

public class CheckPermission {

    // From Android M the SDK keeps no image folder in external storage (runtime permission)
    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
