/*
 * Delegate that looks up a View by id on first read, keeps it, and raises InflateException with
 * the activity, property and resource names if the view is absent.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.support.annotation.IdRes
import android.view.InflateException
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ProgressBarProperty(@IdRes private val viewId: Int) : ReadOnlyProperty<Activity, View> {

    private var view: View? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): View {
        if (view == null) {
            view = thisRef.findViewById(viewId)
        }

        // getResourceName runs only on this failure path, to name the id in the message.
        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${thisRef.getResources().getResourceName(viewId)} found.")
    }
}
