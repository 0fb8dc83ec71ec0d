/*
 * Works as a read-only property delegate that fetches the view with the given id from its owning
 * view on first use and remembers it.
 */
package com.pspdfkit.viewer.ui.widget

import android.view.InflateException
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IconViewDelegate<T : View>(private val id: Int,
                                 private val thisLayoutId: View)
    : ReadOnlyProperty<View, T> {

    private var view: T? = null

    /**
     * Elvis chain: cached view first, then a fresh lookup stored through also. A miss throws
     * InflateException with the resource name from thisLayoutId's resources.
     */
    override fun getValue(thisRef: View, property: KProperty<*>) =
            view ?: (thisRef.findViewById<T>(id).also { view = it } ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${thisLayoutId.resources.getResourceName(id)} found."))
}
