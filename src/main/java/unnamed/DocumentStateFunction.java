/*
 * Wraps one DocumentState as a one-argument function whose kind byte picks the static call it
 * routes to. Kinds 0 and 3 cast the argument to Integer, 1 and 4 to Boolean, and 2 and 5 to
 * DocumentEvent, all going to DocumentViewKt. Any other kind casts to Boolean and goes to
 * ImageDocumentViewKt.
 */
package unnamed;

import com.pspdfkit.jetpack.compose.interactors.DocumentState;
import com.pspdfkit.jetpack.compose.views.DocumentViewKt;
import com.pspdfkit.jetpack.compose.views.ImageDocumentViewKt;

public final class DocumentStateFunction implements UnaryFunction {
    /**
     * Set once at construction. An argument of the wrong type for the chosen kind fails with
     * ClassCastException.
     */
    public final byte kind;
    public final DocumentState documentState;

    @Override
    public final Object invoke(Object obj) {
        byte b = this.kind;
        DocumentState documentState = this.documentState;
        switch (b) {
            case 0:
                return DocumentViewKt.e(documentState, (Integer) obj);
            case 1:
                return DocumentViewKt.i(documentState, (Boolean) obj);
            case 2:
                return DocumentViewKt.m(documentState, (DocumentEvent) obj);
            case 3:
                return DocumentViewKt.d(documentState, (Integer) obj);
            case 4:
                return DocumentViewKt.h(documentState, (Boolean) obj);
            case 5:
                return DocumentViewKt.a(documentState, (DocumentEvent) obj);
            default:
                return ImageDocumentViewKt.e(documentState, (Boolean) obj);
        }
    }

    public DocumentStateFunction(DocumentState documentState, byte b) {
        this.kind = b;
        this.documentState = documentState;
    }
}
