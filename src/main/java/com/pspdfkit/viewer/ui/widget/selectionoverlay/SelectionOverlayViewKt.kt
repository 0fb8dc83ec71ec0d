package com.pspdfkit.viewer.ui.widget.selectionoverlay

import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Creates an observable property delegate that calls [onChange] with the new value whenever the
 * property value changes.
 */
inline fun <T> onChange(
    initialValue: T,
    crossinline onChange: (T) -> Unit
): ReadWriteProperty<Any?, T> = object : ObservableProperty<T>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        // ObservableProperty calls afterChange on every assignment, so equal values are filtered
        // here and reassigning the current value fires nothing.
        if (oldValue != newValue) {
            onChange(newValue)
        }
    }
}
