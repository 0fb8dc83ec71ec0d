package com.pspdfkit.viewer.modules.permissions;

import android.content.Context;

import unnamed.FragmentManager;
import unnamed.Function1;

public interface PermissionRequester {
    /**
     * Asks for the given permission. The callback takes one argument.
     */
    void requestPermission(Context context, FragmentManager fragmentManager, Permission permission, Function1 callback);
}
