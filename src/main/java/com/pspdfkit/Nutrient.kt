package com.pspdfkit

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.pspdfkit.configuration.policy.ApplicationPolicy
import com.pspdfkit.configuration.policy.DefaultApplicationPolicy
import com.pspdfkit.exceptions.NutrientNotInitializedException
import com.pspdfkit.initialization.InitializationOptions
import com.pspdfkit.internal.utilities.ApplicationContextProvider
import java.io.File

/**
 * The SDK's initialisation: documents are opened only once [initialize] has run. The licence is
 * kept as the app gives it; which licensed features it grants is the engine's to say.
 */
object Nutrient {
    @Volatile private var options: InitializationOptions? = null
    @Volatile private var applicationPolicy: ApplicationPolicy = DefaultApplicationPolicy()

    @JvmStatic
    fun initialize(context: Context, licenseKey: String?) = initialize(context, InitializationOptions(licenseKey))

    @JvmStatic
    fun initialize(context: Context, options: InitializationOptions) {
        synchronized(this) {
            val appContext = context.applicationContext ?: context
            // Loads the document engine (its stand-in, stubs/engine).
            engine.Engine.init(appContext)
            ApplicationContextProvider.setApplicationContext(appContext)
            this.options = options
        }
    }

    @JvmStatic
    fun isInitialized(): Boolean = options != null

    /** @throws NutrientNotInitializedException if [initialize] hasn't run. */
    @JvmStatic
    fun ensureInitialized() {
        if (!isInitialized()) throw NutrientNotInitializedException("Nutrient must be initialized before it is used.")
    }

    @JvmStatic
    fun setApplicationPolicy(policy: ApplicationPolicy) {
        applicationPolicy = policy
    }

    /** Whether [uri] names a file on this device: a `file` Uri, or a bare path. */
    @JvmStatic
    fun isLocalFileUri(context: Context, uri: Uri): Boolean =
        uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE

    /** Whether a document can be read from [uri]: a readable local file, or content the resolver opens. */
    @JvmStatic
    fun isOpenableUri(context: Context, uri: Uri): Boolean {
        if (isLocalFileUri(context, uri)) {
            val path = uri.path ?: return false
            return File(path).let { it.isFile && it.canRead() }
        }
        if (uri.scheme != ContentResolver.SCHEME_CONTENT && uri.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) return false
        return try {
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
