package com.pspdfkit.utils

import android.content.Context

/**
 * Helper method to check whether the current device supports overlay mode. This is equivalent to
 * [DeviceUtils.supportsAnnotationOverlayMode].
 */
fun supportsOverlayMode(context: Context): Boolean = DeviceUtils.supportsAnnotationOverlayMode(context)
