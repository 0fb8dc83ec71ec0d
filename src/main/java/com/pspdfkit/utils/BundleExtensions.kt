package com.pspdfkit.utils

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/** The parcelable under the key, of the class given, on every Android version. */
fun <T : Parcelable> Bundle.getSupportParcelable(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key)
    }
