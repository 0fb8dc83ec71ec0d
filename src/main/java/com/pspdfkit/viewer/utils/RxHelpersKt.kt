/*
 * Small extensions on rx.i_2; toObservableFromList passes each emitted list to Observable.a
 * through b.
 */
package com.pspdfkit.viewer.utils

import rx.Observable
import rx.i_2

private inline fun <T, reified R> rx.i_2<out T>.cast(): rx.i_2<R> = b().a(R::class.java).a()

fun <T> i_2<out List<T>>.toObservableFromList(): Observable<T> =
        this.b { Observable.a(it) }
