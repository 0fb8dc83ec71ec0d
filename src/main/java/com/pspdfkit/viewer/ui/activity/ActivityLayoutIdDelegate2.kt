package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.view.InflateException
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A lazy implementation of [View] delegate for Activity.
 *
 * Finds the View with the given [id] in the Activity and caches it, or throws an
 * InflateException if the view is not found.
 *
 * [hostActivity] is used to obtain the resource name of [id] for the error message.
 */
class ActivityLayoutIdDelegate2(private val id: Int,
                               private val hostActivity: Activity): ReadOnlyProperty<Activity, View> {
    /**
     * Holds only a view that was found; a missed lookup leaves it null, so the next read searches
     * again.
     */
    private var view: View? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): View {
        // The view is looked up in thisRef, while hostActivity is used only to name the id in the
        // error.
        return view ?: thisRef.findViewById<View>(id).also {
            view = it
        } ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${hostActivity.resources.getResourceName(id)} found.")
    }
}
