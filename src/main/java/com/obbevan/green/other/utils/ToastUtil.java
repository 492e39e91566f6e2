package com.obbevan.green.other.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /** 0 or less is a short toast; any other value (Toast.LENGTH_LONG, 5...) a long one. */
    public static void showToast(Context context, String msg, int duration) {
        show(context, msg, duration <= 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    /** Some callers run on worker threads, so the toast is posted to the main thread there. */
    private static void show(final Context context, final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
