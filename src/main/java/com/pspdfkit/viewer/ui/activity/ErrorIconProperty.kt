/*
 * Delegate that returns an ImageView found by id on first read and cached afterwards; a missing id
 * throws InflateException naming the property.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.support.annotation.IdRes
import android.view.InflateException
import android.widget.ImageView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ErrorIconProperty(@IdRes private val viewId: Int) : ReadOnlyProperty<Activity, ImageView> {

    private var view: ImageView? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): ImageView {
        if (view == null) {
            // A view of another type throws ClassCastException here rather than InflateException.
            view = thisRef.findViewById(viewId) as ImageView?
        }

        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${thisRef.getResources().getResourceName(viewId)} found.")
    }
}
