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
