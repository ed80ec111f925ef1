/*
 * Forwards a permission request, with its request code, to the given activity's own
 * requestPermissions.
 */
package com.camera.translate.languages;

public final class PermissionRequester {
    public static void requestPermissions(PhotoImage activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
