/*
 * Looks up the view with id on the Activity passed to getValue, caching it after the first
 * successful lookup.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.view.InflateException
import android.view.View
import unnamed.il4
import unnamed.vu2

/** Looks up the view with [id] on first access and caches it. */
class MainActivityLayoutIdProperty5<V : View>(
    private val id: Int,
    private val thisLayoutId: Activity,
) : il4<Activity, V> {

    private var view: V? = null

    override fun getValue(thisRef: Activity, property: vu2): V {
        val found = view ?: thisRef.findViewById<V>(id).also { view = it }
        // A missing view throws InflateException with the property and resource name, resolved
        // through the constructor's Activity rather than thisRef.
        return found ?: throw InflateException(
            "No view for property ${thisRef.javaClass.simpleName}#${property.name}" +
                    " with id ${thisLayoutId.resources.getResourceName(id)} found.",
        )
    }
}
