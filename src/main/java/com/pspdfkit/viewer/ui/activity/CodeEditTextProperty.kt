/*
 * Delegate that finds an EditText by id on first read and caches it, throwing InflateException
 * naming the activity, property and resource when none exists.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import androidx.annotation.IdRes
import android.view.InflateException
import android.widget.EditText
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CodeEditTextProperty(@IdRes private val viewId: Int) : ReadOnlyProperty<Activity, EditText> {

    private var view: EditText? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): EditText {
        // A miss leaves the cache null, so the next read searches again.
        if (view == null) {
            view = thisRef.findViewById(viewId) as EditText?
        }

        return view ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${thisRef.getResources().getResourceName(viewId)} found.")
    }
}
