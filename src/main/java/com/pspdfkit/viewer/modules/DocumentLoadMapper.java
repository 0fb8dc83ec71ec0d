/*
 * Adapts a one-argument function call to a static helper, casting the argument to PdfDocument and
 * returning whatever the helper returns.
 */
package com.pspdfkit.viewer.modules;

import com.pspdfkit.document.PdfDocument;

import unnamed.UnaryFunction;

public final class DocumentLoadMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object document) {
        return DocumentActionsImpl$loadDocument$3.ignoreDocument((PdfDocument) document);
    }
}
