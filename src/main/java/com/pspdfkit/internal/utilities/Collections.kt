package com.pspdfkit.internal.utilities

/** A new [ArrayList] with the elements of this collection, in its order. */
fun <T> Collection<T>.toArrayList(): ArrayList<T> = ArrayList(this)
