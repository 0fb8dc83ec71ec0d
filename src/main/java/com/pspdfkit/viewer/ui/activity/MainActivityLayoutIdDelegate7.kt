/*
 * Acts as a read-only property delegate that maps an id to a view in the owning activity. It keeps
 * the view after the first successful search and throws an InflateException describing the
 * property and id when nothing is found.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.view.InflateException
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Looks up the view with the given id on first access and caches it. */
class MainActivityLayoutIdDelegate7(
    private val id: Int,
    private val activity: Activity
) : ReadOnlyProperty<Activity, View> {
    private var view: View? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): View {
        // Because a miss leaves the cache null, a read made before setting the content view fails
        // but does not spoil later reads.
        if (this.view == null) {
            this.view = thisRef.findViewById<View>(id)
        }
        val view = this.view
        if (view != null) {
            return view
        }
        val simpleName = thisRef.javaClass.simpleName
        val name = property.name
        // The full resource name is looked up only on this failing path and is used only to build
        // the error text.
        val resourceName = activity.resources.getResourceName(id)
        throw InflateException("No view for property $simpleName#$name with id $resourceName found.")
    }
}
