package com.pspdfkit.viewer.utils.resources

import android.content.Context

/**
 * Android platform-specific implementation of [ResourcesProvider].
 *
 * Uses the provided Android [Context] to access resources from the application.
 *
 * @param context The Android [Context] used to access resources.
 */
class AndroidResourcesProvider(
    val context: Context
) : ResourcesProvider {
    override fun getBoolean(id: Int): Boolean {
        return context.resources.getBoolean(id)
    }

    override fun getString(id: Int): String {
        return context.getString(id)
    }

    override fun getString(id: Int, vararg args: Any): String {
        // The spread operator passes each element as its own format argument; without it, the
        // whole array would fill the first placeholder.
        return context.getString(id, *args)
    }

    override fun getStringArray(id: Int): Array<out String> {
        return context.resources.getStringArray(id)
    }
}
