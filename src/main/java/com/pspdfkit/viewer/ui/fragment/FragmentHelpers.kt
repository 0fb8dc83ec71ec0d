package com.pspdfkit.viewer.ui.fragment

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import androidx.fragment.app.Fragment

/**
 * Lazy property delegate to get and parse a fragment argument. If the
 * arguments are missing or the value at the given key is null, then an
 * IllegalArgumentException is thrown.
 */
fun <T> Fragment.argument(key: String, factory: (String) -> T): ReadOnlyProperty<Fragment, T> = object : ReadOnlyProperty<Fragment, T> {
    // Only a non-null result is cached, so a factory that returns null runs again on every access.
    var argumentValue: T? = null

    // A missing key in SomeFragment throws "SomeFragment was missing argument: key".
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        argumentValue ?: factory.invoke(arguments?.getString(key)
                ?: throw IllegalArgumentException("${thisRef.javaClass.simpleName} was missing argument: $key"))
                .also { argumentValue = it }
}

/**
 * Similar to [argument] but instead of throwing an exception if the given argument is missing, null is returned instead.
 */
fun <T> Fragment.optionalArgument(key: String, factory: (String) -> T): ReadOnlyProperty<Fragment, T?> = object : ReadOnlyProperty<Fragment, T?> {
    var argumentValue: T? = null
    // Marks that the lookup is done, so a missing key is checked only once.
    var resolved: Boolean = false

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? {
        if (!resolved) {
            arguments?.getString(key)?.let { argumentValue = factory.invoke(it) }
            resolved = true
        }
        return argumentValue
    }
}
