/*
 * Assorted Android and Kotlin helpers: toasts, unwrapping a Context to its Activity, reading a URI
 * from an Intent, finding the process name, SHA-1 hex hashing, summing, scaling sizes, listing
 * files, formatting byte counts, flattening Bundles, and the onChange property delegate that
 * OutputStreamWrapper uses for its byte counter.
 */
package com.pspdfkit.viewer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.pspdfkit.utils.Size
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.EnumSet
import java.util.Formatter
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import unnamed.ViewerLog
import androidx.fragment.app.Fragment

fun Fragment.toast(resId: Int, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, resId, length).show()
}

fun Fragment.toast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, msg, length).show()
}

fun Context.toast(resId: Int, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resId, length).show()
}

fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, msg, length).show()
}

fun Context.resolveActivityFromContext(): Activity? {
    var context = this
    // Unwraps baseContext step by step and returns null as soon as a context is neither an
    // Activity nor a wrapper.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun Intent.extractUriFromIntent(): Uri? {
    return when {
        // The intent's data wins; otherwise the first clipData item's URI is used.
        data != null -> data
        (clipData?.itemCount ?: 0) > 0 -> clipData!!.getItemAt(0).uri
        else -> null
    }
}

fun Context.getProcessName(): String? {
    val pid = android.os.Process.myPid()
    val activityService = getSystemService(Context.ACTIVITY_SERVICE)
    // Returns null when the running-process list is null or has no entry with this pid.
    return (activityService as ActivityManager).runningAppProcesses.orEmpty().firstOrNull { it.pid == pid }?.processName
}

fun ByteArray.byteToHex(): String {
    val formatter = Formatter()
    // A Formatter prints a negative Byte as its unsigned value, so 0x0F gives "0f" and -1 gives
    // "ff".
    for (b in this) formatter.format("%02x", b)
    return formatter.toString().also { formatter.close() }
}

fun String.sha1(): String? {
    return try {
        // Kotlin encodes the string as UTF-8, so the digest gives 40 hex characters. It returns
        // null only when the device lacks SHA-1.
        val bytes = toByteArray()
        val messageDigest = MessageDigest.getInstance("SHA-1")
        messageDigest.update(bytes, 0, bytes.size)
        messageDigest.digest().byteToHex()
    } catch (nsaException: NoSuchAlgorithmException) {
        ViewerLog.i("Device is missing SHA-1!")
        null
    }
}

fun <T> Iterable<T>.sumBy(selector: (T) -> Number): Long {
    var sum = 0L
    for (element in this) {
        // Each value is cut to Long before adding, so 1.9 counts as 1.
        sum += selector(element).toLong()
    }
    return sum
}

inline fun <reified T : Enum<T>> emptyEnumSet(): EnumSet<T> = EnumSet.noneOf(T::class.java)

inline fun <T> T.mapIf(condition: Boolean, mapper: (T) -> T): T = if (condition) mapper(this) else this

fun Size.fitInside(maxWidth: Float? = null, maxHeight: Float? = null): Size {
    // A zero dimension would make the ratio divide by zero, so a zero size is returned instead.
    if (width == 0F || height == 0F) {
        return Size(0F, 0F)
    }

    if (maxWidth == null && maxHeight == null) return this
    val mw: Float = maxWidth ?: Float.MAX_VALUE
    val mh: Float = maxHeight ?: Float.MAX_VALUE

    // A null bound counts as unlimited. A 200×100 size with maxWidth 100 gives ratio 0.5 and
    // 100×50; a smaller size is scaled up to touch the bound.
    val ratio = Math.min(mw / width, mh / height)
    return Size(width * ratio, height * ratio)
}

fun Size.fill(minWidth: Float? = null, minHeight: Float? = null): Size {
    if (width == 0F || height == 0F) {
        return Size(0F, 0F)
    }

    if (minWidth == null && minHeight == null) return this
    val mw: Float = minWidth ?: 0F
    val mh: Float = minHeight ?: 0F

    // A null minimum counts as 0. For 200×100 with minHeight 300 the ratio is max(0, 3), giving
    // 600×300.
    val ratio = Math.max(mw / width, mh / height)
    return Size(width * ratio, height * ratio)
}

/// List all files under the given folder (recursive).
fun File.listAllFiles(): List<File> =
        walk(FileWalkDirection.TOP_DOWN).toList()

/// Formats a byte count using decimal (1000-based) unit prefixes.
@SuppressLint("DefaultLocale")
fun Long.humanReadableFileSize(): String {
    if (this < 1000) return "$this B"
    // The exponent picks the unit from "KMGTPE". For 1500, log(1500)/log(1000) ≈ 1.06 gives exp 1,
    // so the result is "1.5 KB" in the default locale's number format.
    val exp = (Math.log(this.toDouble()) / Math.log(1000.toDouble())).toInt()
    return String.format("%.1f %sB", this / Math.pow(1000.toDouble(), exp.toDouble()), ("KMGTPE")[exp - 1])
}

fun Bundle.toMap(): Map<String, Any> {
    return keySet().fold(mutableMapOf()) { map, key ->
        val value = get(key)
        // Nested Bundles become nested maps. Every value must be non-null, since a null value
        // makes the !! throw.
        map[key] = when (value) {
            is Bundle -> value.toMap()
            else -> value!!
        }
        map
    }
}

inline fun <T> onChange(initialValue: T, crossinline onChange: (newValue: T) -> Unit): ReadWriteProperty<Any?, T> =
        object: ObservableProperty<T>(initialValue) {
            // The callback gets the new value only when it differs by equals from the old one.
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T)  = if (oldValue != newValue) onChange(newValue) else Unit
        }
