@file:JvmName("NativeConvertersKt")

package com.pspdfkit.internal.core

import com.pspdfkit.annotations.measurements.Scale
import com.pspdfkit.internal.jni.NativeMeasurementScale
import com.pspdfkit.internal.jni.NativeUnitFrom
import com.pspdfkit.internal.jni.NativeUnitTo

/** The engine's form of a measurement scale; the units keep their names. */
fun scaleToNativeMeasurementScale(scale: Scale): NativeMeasurementScale =
    NativeMeasurementScale(
        NativeUnitFrom.valueOf(scale.unitFrom.name),
        NativeUnitTo.valueOf(scale.unitTo.name),
        scale.valueFrom.toDouble(),
        scale.valueTo.toDouble(),
    )

/** The engine's image encoding of a bitmap compression format: JPEG, PNG and WEBP only. */
fun compressionFormatToNativeImageEncoding(compressFormat: android.graphics.Bitmap.CompressFormat): com.pspdfkit.internal.jni.NativeImageEncoding =
    when (compressFormat) {
        android.graphics.Bitmap.CompressFormat.JPEG -> com.pspdfkit.internal.jni.NativeImageEncoding.JPEG
        android.graphics.Bitmap.CompressFormat.PNG -> com.pspdfkit.internal.jni.NativeImageEncoding.PNG
        @Suppress("DEPRECATION") android.graphics.Bitmap.CompressFormat.WEBP -> com.pspdfkit.internal.jni.NativeImageEncoding.WEBP
        else -> throw IllegalArgumentException("Unknown compression format:$compressFormat")
    }
