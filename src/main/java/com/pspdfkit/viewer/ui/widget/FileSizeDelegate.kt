/*
 * Resolves a typed child view on first access through findViewById on the property's owner and
 * keeps it, so repeated reads cost no further search.
 */
package com.pspdfkit.viewer.ui.widget

import android.view.InflateException
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FileSizeDelegate<T : View>(private val id: Int,
                                 private val thisLayoutId: View)
    : ReadOnlyProperty<View, T> {

    /**
     * Stays null until a lookup succeeds. After that it is returned as is, even if the layout
     * later changes.
     */
    private var view: T? = null

    override fun getValue(thisRef: View, property: KProperty<*>) =
            view ?: (thisRef.findViewById<T>(id).also { view = it } ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${thisLayoutId.resources.getResourceName(id)} found."))
}
