/*
 * Delegate that resolves a TextView by id on first read and caches it; an absent view throws
 * InflateException naming where it was expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.support.annotation.IdRes
import android.view.InflateException
import android.widget.TextView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TextProperty(@IdRes private val viewId: Int) : ReadOnlyProperty<Activity, TextView> {

    private var view: TextView? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): TextView {
        // findViewById runs only while nothing is cached, so later reads cost no lookup.
        if (view == null) {
            view = thisRef.findViewById(viewId) as TextView?
        }

        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${thisRef.getResources().getResourceName(viewId)} found.")
    }
}
