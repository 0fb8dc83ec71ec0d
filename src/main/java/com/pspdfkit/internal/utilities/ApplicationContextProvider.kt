package com.pspdfkit.internal.utilities

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context that the SDK was initialised with, for code that has no context
 * of its own.
 */
@SuppressLint("StaticFieldLeak")
object ApplicationContextProvider {

    private var context: Context? = null

    /** Set by the SDK's initialisation; keeps the application context of the given one. */
    @JvmStatic
    fun setApplicationContext(context: Context) {
        this.context = context.applicationContext ?: context
    }

    /** @throws IllegalStateException before the SDK was initialised. */
    @JvmStatic
    fun getApplicationContext(): Context =
        context ?: throw IllegalStateException("The SDK was not initialized: no application context.")

    /** The application context, or null before the SDK was initialised. */
    @JvmStatic
    fun getApplicationContextOrNull(): Context? = context
}
