package com.pspdfkit.viewer.billing.ui

import android.view.InflateException
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that looks up a view by [id] once, caches it, and throws an
 * [InflateException] when no such view can be found.
 */
internal class BillingViewImplLayoutId5<T : View>(private val id: Int, private val owner: View) : ReadOnlyProperty<View, T> {

    private var cachedView: T? = null

    override fun getValue(thisRef: View, property: KProperty<*>): T {
        // A missing view stores null in the cache before the throw, so the next access searches
        // again. owner only supplies resources for the error message.
        return cachedView ?: thisRef.findViewById<T>(id).also { cachedView = it }
            ?: throw InflateException("No view for property ${thisRef::class.java.simpleName}#${property.name} " +
                "with id ${owner.resources.getResourceName(id)} found.")
    }

}
