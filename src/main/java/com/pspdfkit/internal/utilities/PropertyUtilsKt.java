package com.pspdfkit.internal.utilities;

import unnamed.ConfigurationComparison;
import unnamed.Function1;
import unnamed.ObservableValue;
import unnamed.PropertyDelegate;
import unnamed.PropertyReference;

public final class PropertyUtilsKt {
    /**
     * The listener receives only the new value, and only when it differs from the old one. The
     * initial value is never reported.
     */
    public static final <T> PropertyDelegate onChange(T initialValue, final Function1 listener) {
        listener.getClass();
        return new ObservableValue(initialValue) {
            @Override
            public void afterChange(PropertyReference property, Object oldValue, Object newValue) {
                property.getClass();
                if (!ConfigurationComparison.areEqual(oldValue, newValue)) {
                    listener.invoke(newValue);
                }
            }
        };
    }
}
