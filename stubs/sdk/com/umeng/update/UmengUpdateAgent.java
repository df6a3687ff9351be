// Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update service, so no update is
// ever found. forceUpdate reports status 1 (no update) to the listener set when the answer arrives,
// on the main thread after the call returns.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;

    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> updateListener.onUpdateReturned(1, null));
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
