package com.pspdfkit.internal.utilities

import android.content.Context
import android.content.res.AssetManager
import android.os.Bundle
import com.pspdfkit.PSPDFKit
import com.pspdfkit.exceptions.PSPDFKitNotInitializedException
import com.pspdfkit.initialization.InitializationOptions
import com.pspdfkit.utils.PackageManagerExtensions
import com.pspdfkit.utils.PdfLog
import io.reactivex.rxjava3.core.Completable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Helper functions for PSPDFKit initialization.
 */
object PSPDFKitInitializationUtils {
    const val LOG_TAG = "PSPDF.InitializationUtils"
    private const val LICENSE_ARG = ""
    private const val AUTO_INIT_ARG = "pspdfkit_automatic_initialize"
    private const val FONT_PATH_ARG = ""
    private const val EXTRACTION_FOLDER = ""

    private val supportedFontFileExtensions = listOf("", "")

    /**
     * Checks that PSPDFKit has been initialized and tries to initialize it using license key from manifest if needed.
     * Try executing in background for best performance.
     */
    @JvmStatic
    fun checkInitialization(context: Context) {
        if (!PSPDFKit.isInitialized()) {
            extractLicenseAndInitialize(context).onErrorComplete().blockingAwait()
            if (!PSPDFKit.isInitialized()) {
                throw PSPDFKitNotInitializedException("PSPDFKit is not initialized!")
            }
        }
    }

    /**
     * Reads the license key from the `meta-data` of the provided android [Context] and uses it, together with
     * the custom font paths, for initializing PSPDFKit, then returns a completable to notify about the
     * operation's completion.
     *
     * @param context The [Context] instance to check for `meta-data`.
     */
    @JvmStatic
    fun extractLicenseAndInitialize(context: Context): Completable {
        return Completable.fromAction {
            val licenseKey = try {
                PackageManagerExtensions.getMetaData(context.packageManager, context.packageName)?.getString(LICENSE_ARG)
            } catch (throwable: Throwable) {
                PdfLog.e(LOG_TAG, throwable, "Error trying to extract PSPDFKit license from AndroidManifest.xml")
                null
            }

            // Check if user asked for us to manually initialise PSPDFKit and did not provide a key explicitely.
            if (licenseKey.isNullOrEmpty() &&
                PackageManagerExtensions.getMetaData(context.packageManager, context.packageName)
                    ?.containsKey(AUTO_INIT_ARG) == true &&
                PackageManagerExtensions.getMetaData(context.packageManager, context.packageName)
                    ?.getBoolean(AUTO_INIT_ARG) == false
            ) {
                PdfLog.e(
                    LOG_TAG,
                    "Error: `$AUTO_INIT_ARG` set to `false` in `AndroidManifest.xml`, " +
                        "but we are trying to auto-initialize without a license key. Please call " +
                        "`PSPDFKit.initialize` explicitely, or use auto-initialization."
                )
                throw PSPDFKitNotInitializedException(
                    "Error: `$AUTO_INIT_ARG` set to `false` in `AndroidManifest.xml`, " +
                        "but we are trying to auto-initialize without a license key. Please call " +
                        "`PSPDFKit.initialize` explicitely, or use auto-initialization."
                )
            }

            // Resolve custom font paths.
            val fontPaths = processFontPaths(context, getCustomFontsPaths(context))

            PSPDFKit.initialize(context, InitializationOptions(licenseKey, fontPaths))
        }
    }

    /**
     * Checks if automatic initialization is not explicitely disabled in the manifest.
     *
     * @param context Context to use for manifest lookup.
     * @return `false` if automatic initialization is explicitely disabled, `true` otherwise.
     */
    @JvmStatic
    fun isAutoInitializeEnabled(context: Context): Boolean {
        return try {
            PackageManagerExtensions.getMetaData(context.packageManager, context.packageName)?.let {
                it.getBoolean(AUTO_INIT_ARG, true)
            }
        } catch (error: Throwable) {
            null
        } ?: true
    }

    /**
     * Retrieves the `MetaData` as [Bundle] from the given [Context].
     */
    private fun metadata(context: Context): Bundle? {
        return PackageManagerExtensions.getMetaData(context.packageManager, context.packageName)
    }

    /**
     * Extracts the custom font paths string from the manifest `meta-data` of the given [context].
     *
     * @param context The [Context] instance to use for querying the package manager.
     * @return The raw font paths string, if any.
     */
    @JvmStatic
    fun getCustomFontsPaths(context: Context): String? {
        return try {
            PackageManagerExtensions.getMetaData(context.packageManager, context.packageName)?.getString(FONT_PATH_ARG)
        } catch (error: Throwable) {
            null
        }
    }

    /**
     * Whether custom fonts paths are provided in manifest.
     *
     * @param context The [Context] instance to use for querying the package manager.
     * @return `true` if custom paths were provided, `false` otherwise.
     */
    @JvmStatic
    fun useCustomFonts(context: Context): Boolean {
        return !getCustomFontsPaths(context).isNullOrEmpty()
    }

    /**
     * Converts the raw font paths string into a list of font paths.
     *
     * @param context The [Context] instance to use for extracting asset fonts to app storage.
     * @param rawFontPaths The raw font paths string from the manifest.
     * @return The list of font paths, if any.
     */
    private fun processFontPaths(context: Context, rawFontPaths: String?): List<String> {
        if (rawFontPaths.isNullOrEmpty()) return emptyList()
        return rawFontPaths
            .split(',').mapNotNull { line ->
                val segments = line.trim().split(':').toMutableList()
                segments.firstOrNull()?.ifEmpty { null }?.let { prefix ->
                    if (prefix == "assets") {
                        segments.removeAt(0)
                        extractAssetFontsToAppStorage(context, segments.joinToString("/"))
                    } else {
                        line
                    }
                }
            }.distinct()
    }

    /**
     * Extracts the fonts from the assets folder to the app storage
     * and returns the absolute path of the extracted files.
     *
     * @param context The [Context] instance to use for extracting asset font files.
     * @param assetPath The asset path to extract the fonts from.
     * @return The absolute path of the extracted files in app storage, if any.
     */
    private fun extractAssetFontsToAppStorage(context: Context, assetPath: String): String? {
        val extractFolder = context.getDir(EXTRACTION_FOLDER, Context.MODE_PRIVATE)

        val assetPathFontsList = getAllAssetFiles(context, assetPath).filter { supportedFontFileExtensions.contains(File(it).extension) }

        assetPathFontsList.forEach { fontFile ->
            val file = extractFolder.resolve(fontFile.split('/').last())

            if (!file.exists() || file.length() == 0L) {
                try {
                    FileOutputStream(file).use { output -> context.resources.assets.open(fontFile).use { it.copyTo(output) } }
                } catch (e: IOException) {
                    file.delete()
                    PdfLog.e(LOG_TAG, e, "Error copying custom font from assets '$fontFile' to app storage '$file'.")
                }
            }
        }
        return extractFolder.absolutePath.takeIf { extractFolder.list()?.isNotEmpty() == true }
    }

    /**
     * Return all the files found at the specified asset path and its subdirectories.
     * @param context The [Context] instance to use for querying the [AssetManager].
     * @param path The asset path to search for files.
     * @return A [List] containing all the asset file paths found at the specified asset path.
     */
    private fun getAllAssetFiles(context: Context, path: String): List<String> =
        mutableListOf<String>().also {
            try {
                context.assets.run { traverseAssets(this, path, it) }
            } catch (e: IOException) {
                PdfLog.e(LOG_TAG, e, "Error checking the files in the assets folder.")
            }
        }

    /**
     * Whether the path is a directory or a file.
     * @param assetManager The [AssetManager] instance to use for querying the assets.
     * @param path the path to check.
     * @return `true` if the provided path is a directory containing assets, `false` if a file.
     */
    private fun isAssetDirectory(assetManager: AssetManager, path: String) =
        try {
            !assetManager.list(path).isNullOrEmpty()
        } catch (e: IOException) {
            false
        }

    /**
     * Recursively search at the specified asset path for asset files and add them to the provided [files].
     * @param assetManager The [AssetManager] instance to use for querying the assets.
     * @param path The asset path to search for files.
     * @param files The [List] where to add the asset file paths found while searching at the specified asset path.
     */
    private fun traverseAssets(
        assetManager: AssetManager,
        path: String,
        files: MutableList<String>
    ) {
        assetManager.list(path)?.forEach {
            val contentPath = if (path.isEmpty()) it else "$path/$it" // DON'T use File.separator!
            if (isAssetDirectory(assetManager, contentPath)) {
                traverseAssets(assetManager, contentPath, files)
            } else {
                files.add(contentPath)
            }
        }
    }
}
