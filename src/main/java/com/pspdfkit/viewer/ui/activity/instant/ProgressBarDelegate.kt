/*
 * Property delegate that gives an activity the View with a fixed id, found once through
 * findViewById and then served from the cached field on later reads.
 */
package com.pspdfkit.viewer.ui.activity.instant

import android.app.Activity
import android.view.InflateException
import android.view.View

import androidx.annotation.IdRes

import kotlin.reflect.KProperty

class ProgressBarDelegate(@IdRes private val id: Int, private val owner: Activity) {
    private var view: View? = null

    operator fun getValue(thisRef: Activity, property: KProperty<*>): View {
        // A read before the layout is set finds no view, so it throws InflateException with the
        // class, property and id names.
        return view ?: thisRef.findViewById<View>(id).apply { view = this }
        ?: throw InflateException(
            "No view for property " + thisRef.javaClass.simpleName + "#" + property.name + " with id " + owner.resources.getResourceName(
                id
            ) + " found."
        )
    }
}
