/*
 * Creates the DocumentViewerImpl registered for the DocumentViewer key. invoke builds an untagged
 * key from ViewerDocumentStoreTypeToken, resolves it through $receiver.a(), casts the result to
 * DocumentStore and hands it to the DocumentViewerImpl constructor, so this factory depends on the
 * DocumentStore entry. Throwables pass out unchanged through rethrow.
 */
package com.pspdfkit.viewer.internal;

import a.d.a.b_2;
import a.d.b.l;
import a.d.b.m;

import com.b.a.a.b.a_2;
import com.b.a.a.d_2;
import com.b.a.a.e;
import com.b.a.a.h;
import com.pspdfkit.viewer.ui.activity.DocumentViewerImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class DocumentViewerFactory extends m implements b_2<d_2, DocumentViewerImpl> {
    /**
     * Shared instance passed to f.a for the DocumentViewer entry.
     */
    public static final DocumentViewerFactory INSTANCE = new DocumentViewerFactory();

    @Override
    public DocumentViewerImpl invoke(d_2 $receiver) {
        try {
            l.b($receiver, "$receiver");
            a_2 kodein = $receiver.a();
            Type storeType = (new ViewerDocumentStoreTypeToken()).getType();
            Type resolvedStoreType;
            // Only a ParameterizedType is wrapped in e, and only when h.a() is true; a Class is
            // kept unchanged; any other Type throws.
            if (storeType instanceof ParameterizedType && h.a()) {
                resolvedStoreType = new e((ParameterizedType) storeType);
            } else if (!(storeType instanceof ParameterizedType) && !(storeType instanceof Class)) {
                throw new RuntimeException("Invalid TypeToken; must specify type parameters");
            } else {
                resolvedStoreType = storeType;
            }

            d_2.a_2 storeKey = new d_2.a_2(resolvedStoreType, null);
            DocumentStore store = (DocumentStore) kodein.b(storeKey).invoke();
            return new DocumentViewerImpl(store);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    DocumentViewerFactory() {
        super(1);
    }

    // Rethrows the given throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Unchecked cast to T, so checked throwables escape invoke without being declared.
        throw (T) thrown;
    }
}
