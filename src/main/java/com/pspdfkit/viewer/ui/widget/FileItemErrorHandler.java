/*
 * Adapts a one-argument callback so the error it receives is cast to Throwable and handed to
 * FileItemViewBinder$bindToResource$4.handleError.
 */
package com.pspdfkit.viewer.ui.widget;

import unnamed.Function1;

public final class FileItemErrorHandler implements Function1 {
    @Override
    public final Object invoke(Object error) {
        return FileItemViewBinder$bindToResource$4.handleError((Throwable) error);
    }
}
