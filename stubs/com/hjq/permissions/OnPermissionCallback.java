package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the com.hjq.permissions library: the result of a permission request.
 */
public interface OnPermissionCallback {

    /** Some or all of the requested permissions were granted; {@code all} when every one was. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions were refused; {@code never} when the user chose not to be asked again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
