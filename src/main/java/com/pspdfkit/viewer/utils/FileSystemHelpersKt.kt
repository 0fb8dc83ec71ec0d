package com.pspdfkit.viewer.utils

import android.Manifest.permission
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.pspdfkit.viewer.filesystem.model.Directory
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

/**
 * Copies the entire contents of an input stream to an output stream.
 *
 * @param inputStream The InputStream to read from.
 * @param outputStream The OutputStream to write to.
 * @return The number of bytes copied.
 */
@Throws(IOException::class)
internal fun copyFile(inputStream: InputStream, outputStream: OutputStream): Long {
    // read returns -1 only at end of stream, and a read of 0 bytes keeps looping. Neither stream
    // is closed here, so the caller owns both.
    val buf = ByteArray(65535)
    var bytesCopied: Long = 0
    while (true) {
        val bytesRead = inputStream.read(buf)
        if (bytesRead < 0) break
        bytesCopied += bytesRead.toLong()
        outputStream.write(buf, 0, bytesRead)
    }
    return bytesCopied
}

internal fun hasExternalStorageRwPermission(context: Context): Boolean {
    val hasPermission: Boolean
    val readPermission: Boolean
    val writePermission: Boolean

    // From Android 11 (R) on, the all-files-access grant is checked instead. Below that, both
    // runtime permissions must be granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        hasPermission = Environment.isExternalStorageManager()
    } else {
        readPermission = ContextCompat.checkSelfPermission(
            context,
            permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        writePermission =
            ContextCompat.checkSelfPermission(
                context,
                permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        hasPermission = readPermission && writePermission
    }

    return hasPermission
}

/**
 * Given a directory, one can use this function to supply the first non existing file name.
 * For example let's take the case of an existing file `myfile.pdf`:
 *
 *          - alwaysNumber = true:  `myfile-1.pdf` scans starting from 1.
 *          - alwaysNumber = false: `myfile.pdf` if it does not exist, otherwise numbered as above.
 *
 * @receiver Directory to look up the file name in.
 * @param fileNameWithoutExtension Filename of the file without an extension.
 * @param extension Extension (with dot prefix) of the filename.
 * @param alwaysNumber Always add a number to the file name, despite if the file already exists or not.
 * @param startIndex Starting number for numbering.
 *
 * @return First non existing file name, given the parameters.
 */
@Suppress("WeakerAccess") // Public API.
internal fun Directory.numberedFile(
    fileNameWithoutExtension: String,
    extension: String,
    alwaysNumber: Boolean = true,
    startIndex: Int = 1
): Single<out String> {
    return Single.defer(fun(): SingleSource<String> {
        // The listing is awaited blocking, which is why the work is deferred and moved to the IO
        // scheduler.
        val listOfDirectories = list().blockingGet()

        // Just append the filename with an extension, if the received parameter is false and the listOfDirectories does not contain it.
        if (!alwaysNumber && listOfDirectories.none { it.name.equals("$fileNameWithoutExtension$extension", ignoreCase = true) }) {
            return Single.just("$fileNameWithoutExtension$extension")
        }

        var i = startIndex

        while (true) {
            // With "myfile", ".pdf" and i = 1, this gives "myfile-1.pdf".
            val numberedFileName = "$fileNameWithoutExtension-$i$extension"

            // Increment the number until no entry matches the numbered file name.
            listOfDirectories.find { it.name.equals(numberedFileName, ignoreCase = true) } ?: return Single.just(
                numberedFileName
            )

            i++
        }
    })
        .subscribeOn(Schedulers.io()) // This is done in IO thread, since directory.list() is awaited blockingly.
}

internal fun resolveKnownMimeTypesFromExtension(extension: String): String? {
    // pdf and log are answered directly. Other extensions go to MimeTypeMap unchanged and give
    // null when unknown.
    return when (extension.lowercase(Locale.ROOT)) {
        "pdf" -> "application/pdf"
        "log" -> "text/plain"
        else -> {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
    }
}
