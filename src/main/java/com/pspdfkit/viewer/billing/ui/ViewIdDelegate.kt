/*
 * Lazily finds an activity's view by id on first property access, caches it, and fails with a
 * named-resource error when no view matches.
 */
package com.pspdfkit.viewer.billing.ui

import android.app.Activity
import android.view.InflateException
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ViewIdDelegate<T : View>(
    private val id: Int,
    private val activity: Activity
) : ReadOnlyProperty<Activity, T> {

    private var view: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        if (view == null) {
            // The lookup runs whenever nothing is cached, so a failed lookup is tried again on the
            // next access.
            view = thisRef.findViewById(id)
        }

        return view
            ?: throw InflateException("No view for property " +
                    "${thisRef.javaClass.simpleName}#${property.name} with id " +
                    "${activity.resources.getResourceName(id)} found.")
    }

}
