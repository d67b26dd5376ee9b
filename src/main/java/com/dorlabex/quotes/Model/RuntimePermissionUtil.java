/*
 * Wraps the platform permission check and request in static helpers, and reduces a request's grant
 * results to one granted or denied callback.
 */
package com.dorlabex.quotes.Model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests runtime permissions, and reports a request's outcome to an RPResultListener.
 */
public class RuntimePermissionUtil {

    public static boolean checkPermissonGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult with the same requestCode.
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Granted only when every permission asked for was granted; an empty result (a cancelled
     * request) counts as denied.
     */
    public static void onRequestPermissionsResult(int[] grantResults, RPResultListener listener) {
        // Starts from false for an empty result. The loop then ANDs in each grant, so one denial
        // denies the whole request. For example, {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
