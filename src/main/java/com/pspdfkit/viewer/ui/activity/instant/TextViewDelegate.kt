/*
 * Property delegate that supplies an activity's TextView for a fixed id, looked up lazily on the
 * first read and cached for all following reads.
 */
package com.pspdfkit.viewer.ui.activity.instant

import android.app.Activity
import android.view.InflateException
import android.widget.TextView

import androidx.annotation.IdRes

import kotlin.reflect.KProperty

class TextViewDelegate(@IdRes private val id: Int, private val owner: Activity) {
    private var view: TextView? = null

    operator fun getValue(thisRef: Activity, property: KProperty<*>): TextView {
        // With no matching view, such as before setContentView, the read fails with
        // InflateException naming the property and the id's resource name.
        return view ?: thisRef.findViewById<TextView>(id).apply { view = this }
        ?: throw InflateException(
            "No view for property " + thisRef.javaClass.simpleName + "#" + property.name + " with id " + owner.resources.getResourceName(
                id
            ) + " found."
        )
    }
}
