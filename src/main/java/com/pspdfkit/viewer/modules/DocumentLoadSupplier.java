/*
 * Adapts a no-argument function call to a static helper and returns that helper's result.
 */
package com.pspdfkit.viewer.modules;

import unnamed.ComposeFunction1;

public final class DocumentLoadSupplier implements ComposeFunction1 {
    @Override
    public final Object invoke() {
        return DocumentActionsImpl$loadDocument$4.ignoreError();
    }
}
