/*
 * Property delegate that hands an activity the ImageView with a fixed id, finding it by
 * findViewById on the first read and returning that cached reference on every later read.
 */
package com.pspdfkit.viewer.ui.activity.instant

import android.app.Activity
import android.view.InflateException
import android.widget.ImageView

import androidx.annotation.IdRes

import kotlin.reflect.KProperty

class ErrorIconViewDelegate(@IdRes private val id: Int, private val owner: Activity) {
    private var view: ImageView? = null

    operator fun getValue(thisRef: Activity, property: KProperty<*>): ImageView {
        // Read only after setContentView; until then the lookup finds nothing, and the read throws
        // InflateException naming the property.
        return view ?: thisRef.findViewById<ImageView>(id).apply { view = this }
        ?: throw InflateException(
            "No view for property " + thisRef.javaClass.simpleName + "#" + property.name + " with id " + owner.resources.getResourceName(
                id
            ) + " found."
        )
    }
}
