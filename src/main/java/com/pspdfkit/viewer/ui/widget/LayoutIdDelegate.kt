/*
 * Provides a lazily resolved view property that finds a view by ID on first read, caches it, and
 * throws an InflateException naming the property when no view exists.
 */
package com.pspdfkit.viewer.ui.widget

import android.view.InflateException
import android.view.View
import androidx.annotation.IdRes
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

inline fun <T : View> View.layoutId(@IdRes id: Int): ReadOnlyProperty<View, T> =
    object : ReadOnlyProperty<View, T> {

      private var value: T? = null

      @Suppress("UNCHECKED_CAST")
      override fun getValue(thisRef: View, property: KProperty<*>): T {
        // A failed lookup is not cached, so each read retries findViewById.
        if (value == null) {
          value = thisRef.findViewById(id) as T?
        }

        if (value != null) {
          return value as T
        } else {
          throw InflateException(
              "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${resources.getResourceName(id)} found.")
        }
      }
    }
