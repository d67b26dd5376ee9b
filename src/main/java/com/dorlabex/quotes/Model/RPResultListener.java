/*
 * Callback with one method for a granted permission and one for a denied permission.
 */
package com.dorlabex.quotes.Model;

public interface RPResultListener {
    void onPermissionGranted();
    void onPermissionDenied();
}
