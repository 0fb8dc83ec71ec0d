/*
 * Delegate that finds a View by id in the activity on first read, caches it, and throws
 * InflateException with the resource name when the view is absent.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import androidx.annotation.IdRes
import android.view.InflateException
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ConnectButtonProperty(@IdRes private val viewId: Int) : ReadOnlyProperty<Activity, View> {

    /**
     * The view is cached per delegate, so reading through another activity returns the first
     * activity's view.
     */
    private var view: View? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): View {
        if (view == null) {
            view = thisRef.findViewById(viewId)
        }

        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${thisRef.getResources().getResourceName(viewId)} found.")
    }
}
