/*
 * Builds a Kotlin property delegate that starts at initialValue and, after each assignment that
 * changes the value, calls listener with the new value.
 */
package com.pspdfkit.internal.utilities;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class PropertyUtilsKt {
    public static final <T> ReadWriteProperty<Object, T> onChange(T initialValue, final Function1<? super T, Unit> listener) {
        listener.getClass();
        return new ObservableProperty<T>(initialValue) {
            @Override
            protected void afterChange(KProperty<?> property, T oldValue, T newValue) {
                property.getClass();
                // Intrinsics.areEqual compares with equals and handles null, so assigning an equal
                // value triggers no call.
                if (!Intrinsics.areEqual(oldValue, newValue)) {
                    listener.invoke(newValue);
                }
            }
        };
    }
}
