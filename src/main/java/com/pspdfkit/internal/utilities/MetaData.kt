/*
 * Caches two values read from the app's manifest meta-data: a YouTube API key, fetched on its
 * first request, and a legacy-signing flag. initializeForceLegacySignaturesFlag or the setter must
 * set that flag before its getter is read, or the getter logs a warning and reports false.
 */
package com.pspdfkit.internal.utilities

import android.content.Context
import android.content.pm.PackageManager
import com.pspdfkit.utils.PackageManagerExtensions
import com.pspdfkit.utils.PdfLog

internal class MetaData {
    private var youTubeApiKeyValue: String? = null
    private val youTubeApiKeyName = "youtube_api_key"

    private var forceLegacySignaturesFlagValue: Boolean? = null
    private val forceLegacySignaturesFlagName = "pspdfkit_force_use_legacy_signing_feature"
    var forceLegacySignaturesFlag
        get() =
            forceLegacySignaturesFlagValue ?: run {
                PdfLog.w("PSPDF.MetaData", "Signature feature availability has not been initialized correctly.")
                false
            }
        set(value) { forceLegacySignaturesFlagValue = value }

    fun getYouTubeApiKey(context: Context): String? {
        // A null result is not cached, so a missing key means a new manifest lookup on each call.
        if (youTubeApiKeyValue == null) {
            youTubeApiKeyValue =
                try {
                    PackageManagerExtensions.getMetaData(context.packageManager, context.packageName)?.getString(youTubeApiKeyName)
                } catch (ex: PackageManager.NameNotFoundException) {
                    PdfLog.e("PSPDF.MetaData", "YouTube API key not found in AndroidManifest.")
                    null
                }
        }
        return youTubeApiKeyValue
    }

    fun initializeForceLegacySignaturesFlag(context: Context) {
        // Skips if a value is already set, including one set through the setter; false is stored
        // first so it remains if the bundle is null or the lookup throws.
        if (forceLegacySignaturesFlagValue == null) {
            forceLegacySignaturesFlagValue = false
            try {
                val metaData = PackageManagerExtensions.getMetaData(context.packageManager, context.packageName)?.apply {
                    forceLegacySignaturesFlagValue = getBoolean(forceLegacySignaturesFlagName)
                }
            } catch (ex: PackageManager.NameNotFoundException) {
                // Keep the default value.
            }
        }
    }
}
