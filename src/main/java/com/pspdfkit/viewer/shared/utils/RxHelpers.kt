/*
 * Supplies error handlers for Rx subscribers that ignore, log, or log and toast the error, and
 * Single helpers that cast by reified type or turn one list result into one emission per item.
 */
package com.pspdfkit.viewer.shared.utils

import android.content.Context
import android.widget.Toast
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.Objects

// Ignores the error.
val swallowed: (Throwable) -> Unit = { }
val logged: (Throwable) -> Unit = { debug("Observed error", it) }

fun logAndToast(context: Context, message: String): (Throwable) -> Unit = { throwable ->
    debug(context, "Observed error (Toast was: $message)", throwable)
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * The reified type supplies the Class object, so callers write cast<Foo>() instead of passing
 * Foo::class.java.
 */
public inline fun <T : Any, reified R : Any> Single<T>.cast(): Single<R> = cast(R::class.java)

public fun <T : Any> Single<List<T>>.flattenAsObservable(): Observable<T> {
    val mapper = Function<List<T>, Iterable<T>> { it }
    Objects.requireNonNull(mapper, "mapper is null")
    return flattenAsObservable<T>(mapper)
}
