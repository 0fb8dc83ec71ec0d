/*
 * Declares one asynchronous request for a Permission, whose Boolean outcome arrives through the
 * callback.
 */
package com.pspdfkit.viewer.modules.permissions;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import kotlin.jvm.functions.Function1;

public interface PermissionRequester {
    void requestPermission(Context context, FragmentManager fragmentManager, Permission permission, Function1<? super Boolean, kotlin.Unit> callback);
}
