/*
 * Callback that receives each value of type T passed to accept.
 */
package com.pspdfkit.internal.utilities.coroutines;

public interface FlowConsumer<T> {
    void accept(T t);
}
