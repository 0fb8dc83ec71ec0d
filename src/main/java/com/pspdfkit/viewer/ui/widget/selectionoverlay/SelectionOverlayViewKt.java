/*
 * Builds property delegates that call back with the new value after a write, but skip the callback
 * when the new value equals the old one.
 */
package com.pspdfkit.viewer.ui.widget.selectionoverlay;

import unnamed.Function1;
import unnamed.IntUtil;
import unnamed.ObservableDelegate;
import unnamed.PropertyReference;
import unnamed.ReadWriteDelegate;

public final class SelectionOverlayViewKt {
    // Property delegate that invokes the callback only when the value actually changes.
    public static final <T> ReadWriteDelegate onChange(T initialValue, Function1 callback) {
        // Only the new value reaches the callback; the old value is used just for the equality
        // check, so a write of the same value produces no callback.
        return new ObservableDelegate<T>(initialValue) {
            @Override
            public void afterChange(PropertyReference property, T oldValue, T newValue) {
                if (!IntUtil.areEqual(oldValue, newValue)) {
                    callback.invoke(newValue);
                }
            }
        };
    }
}
