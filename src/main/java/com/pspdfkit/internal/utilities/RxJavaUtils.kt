@file:JvmName("RxJavaUtils")

package com.pspdfkit.internal.utilities

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action

/**
 * Adds this [Disposable] to the given [CompositeDisposable] and returns it.
 */
fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}

internal fun <T : Any> T?.maybeOfNullable(): Maybe<T> = if (this != null) Maybe.just(this) else Maybe.empty()

/**
 * Disposes this [Disposable] if it is not yet disposed and then runs the given [action].
 * Always returns `null`.
 */
@JvmOverloads
internal fun Disposable?.safelyDispose(action: Action? = null): Disposable? {
    if (this?.isDisposed == false) {
        dispose()
        action?.run()
    }
    return null
}
