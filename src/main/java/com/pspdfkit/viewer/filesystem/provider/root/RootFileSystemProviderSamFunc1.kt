package com.pspdfkit.viewer.filesystem.provider.root

/**
 * Adapts a Kotlin function to RxJava's Func1 interface.
 */
internal class RootFileSystemProviderSamFunc1<T, R>(private val function: (T) -> R?) : rx.b.f<T,R> {
    /**
     * Returns whatever the wrapped function returns, null included, unchanged.
     */
    override fun call(input: T): R? {
        return function.invoke(input)
    }

}
