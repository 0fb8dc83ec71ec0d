/*
 * Creates the DatabaseDocumentStore registered for the DocumentStore key. invoke builds an
 * untagged key from StoreContextTypeToken, resolves it through $receiver.a(), casts the result to
 * Context and passes that Context to the store's constructor. Any throwable along the way,
 * including one for an invalid token, leaves invoke unchanged through rethrow.
 */
package com.pspdfkit.viewer.internal;

import a.d.a.b_2;
import a.d.b.l;
import a.d.b.m;

import android.content.Context;

import com.b.a.a.b.a_2;
import com.b.a.a.d_2;
import com.b.a.a.e;
import com.b.a.a.h;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class DatabaseDocumentStoreFactory extends m implements b_2<d_2, DatabaseDocumentStore> {
    /**
     * Shared instance that appDependencies passes to f.a for the DocumentStore entry.
     */
    public static final DatabaseDocumentStoreFactory INSTANCE = new DatabaseDocumentStoreFactory();

    @Override
    public DatabaseDocumentStore invoke(d_2 $receiver) {
        try {
            l.b($receiver, "$receiver");
            a_2 kodein = $receiver.a();
            Type contextType = (new StoreContextTypeToken()).getType();
            Type resolvedContextType;
            // A ParameterizedType is wrapped in e only when h.a() returns true; a Class or an
            // unwrapped ParameterizedType is used as is, and any other Type throws.
            if (contextType instanceof ParameterizedType && h.a()) {
                resolvedContextType = new e((ParameterizedType) contextType);
            } else if (!(contextType instanceof ParameterizedType) && !(contextType instanceof Class)) {
                throw new RuntimeException("Invalid TypeToken; must specify type parameters");
            } else {
                resolvedContextType = contextType;
            }

            d_2.a_2 contextKey = new d_2.a_2(resolvedContextType, null);
            Context context = (Context) kodein.b(contextKey).invoke();
            return new DatabaseDocumentStore(context);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    DatabaseDocumentStoreFactory() {
        super(1);
    }

    // Rethrows the given throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave invoke without a throws clause.
        throw (T) thrown;
    }
}
