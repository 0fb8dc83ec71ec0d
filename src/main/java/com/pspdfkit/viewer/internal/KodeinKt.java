/*
 * Builds the d_2 for an Application through a builder lambda that registers seven entries, each
 * keyed by a type token's type and, for the cover folder alone, a KodeinTags tag. The Context and
 * Application keys both get appContext, the cover folder comes from an inline lambda, and the
 * DocumentViewer, DocumentStore, CoverProvider and c_2 keys each get a factory singleton. Those
 * factories look up other keys of this same set, so DocumentViewerImpl depends on the
 * DocumentStore entry, which depends on the Context entry.
 */
package com.pspdfkit.viewer.internal;

import a.c.i;
import a.d.a.b_2;
import a.d.b.l;
import a.k;

import android.app.Application;

import com.b.a.a.d_2;
import com.b.a.a.e;
import com.b.a.a.f;
import com.b.a.a.h;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class KodeinKt {
    /**
     * Both the builder and the cover-folder lambda capture appContext.
     */
    public static final d_2 appDependencies(final Application appContext) {
        l.b(appContext, "appContext");
        return new d_2(false, (b_2) new b_2() {
            @Override
            public Object invoke(Object argument) {
                this.invoke((d_2.b_2) argument);
                return k.a;
            }

            public final void invoke(d_2.b_2 receiver) {
                try {
                    l.b(receiver, "$receiver");

                    // Each token goes through the same check: a ParameterizedType becomes an e
                    // wrapper only when h.a() returns true, a Class passes unchanged, and any
                    // other Type throws a RuntimeException that stops the remaining registrations.
                    Type contextType = new ContextBindTypeToken().getType();
                    if (contextType instanceof ParameterizedType && h.a()) {
                        contextType = new e((ParameterizedType) contextType);
                    } else if (!(contextType instanceof ParameterizedType) && !(contextType instanceof Class)) {
                        throw new RuntimeException("Invalid TypeToken; must specify type parameters");
                    }
                    receiver.new a_2<>(new d_2.a_2(contextType, null), (Boolean) null)
                            .a((com.b.a.a.b_2) f.a(receiver, appContext));

                    Type applicationType = new ApplicationBindTypeToken().getType();
                    if (applicationType instanceof ParameterizedType && h.a()) {
                        applicationType = new e((ParameterizedType) applicationType);
                    } else if (!(applicationType instanceof ParameterizedType) && !(applicationType instanceof Class)) {
                        throw new RuntimeException("Invalid TypeToken; must specify type parameters");
                    }
                    // Handed the same appContext reference as the Context entry.
                    receiver.new a_2<>(new d_2.a_2(applicationType, null), (Boolean) null)
                            .a((com.b.a.a.b_2) f.a(receiver, appContext));

                    // This key carries the CoverFolder tag; RenderedDocumentCoverProviderFactory
                    // builds its lookup from a File token and the same tag, so both sides must
                    // change together.
                    Type coverFolderType = new FileBindTypeToken().getType();
                    if (coverFolderType instanceof ParameterizedType && h.a()) {
                        coverFolderType = new e((ParameterizedType) coverFolderType);
                    } else if (!(coverFolderType instanceof ParameterizedType) && !(coverFolderType instanceof Class)) {
                        throw new RuntimeException("Invalid TypeToken; must specify type parameters");
                    }
                    // The cover folder lives in the app's cache directory.
                    receiver.new a_2<>(new d_2.a_2(coverFolderType, KodeinTags.CoverFolder), (Boolean) null)
                            .a((com.b.a.a.b_2) f.b(receiver, (b_2) new b_2<d_2, File>() {
                                @Override
                                public File invoke(d_2 kodein) {
                                    l.b(kodein, "$receiver");
                                    // getCacheDir() is read each time this lambda runs, not once
                                    // at registration.
                                    return i.a(appContext.getCacheDir(), "covers");
                                }
                            }));

                    Type viewerType = new DocumentViewerBindTypeToken().getType();
                    if (viewerType instanceof ParameterizedType && h.a()) {
                        viewerType = new e((ParameterizedType) viewerType);
                    } else if (!(viewerType instanceof ParameterizedType) && !(viewerType instanceof Class)) {
                        throw new RuntimeException("Invalid TypeToken; must specify type parameters");
                    }
                    // DocumentViewerFactory resolves the DocumentStore key registered below and
                    // wraps the store in a DocumentViewerImpl.
                    receiver.new a_2<>(new d_2.a_2(viewerType, null), (Boolean) null)
                            .a((com.b.a.a.b_2) f.a(receiver, (b_2) DocumentViewerFactory.INSTANCE));

                    Type storeType = new DocumentStoreBindTypeToken().getType();
                    if (storeType instanceof ParameterizedType && h.a()) {
                        storeType = new e((ParameterizedType) storeType);
                    } else if (!(storeType instanceof ParameterizedType) && !(storeType instanceof Class)) {
                        throw new RuntimeException("Invalid TypeToken; must specify type parameters");
                    }
                    // DatabaseDocumentStoreFactory resolves the untagged Context key, which was
                    // given appContext above.
                    receiver.new a_2<>(new d_2.a_2(storeType, null), (Boolean) null)
                            .a((com.b.a.a.b_2) f.a(receiver, (b_2) DatabaseDocumentStoreFactory.INSTANCE));

                    Type coverProviderType = new CoverProviderBindTypeToken().getType();
                    if (coverProviderType instanceof ParameterizedType && h.a()) {
                        coverProviderType = new e((ParameterizedType) coverProviderType);
                    } else if (!(coverProviderType instanceof ParameterizedType) && !(coverProviderType instanceof Class)) {
                        throw new RuntimeException("Invalid TypeToken; must specify type parameters");
                    }
                    // RenderedDocumentCoverProviderFactory resolves the Context, CoverFolder File
                    // and DocumentStore keys, so all three must stay registered here.
                    receiver.new a_2<>(new d_2.a_2(coverProviderType, null), (Boolean) null)
                            .a((com.b.a.a.b_2) f.a(receiver, (b_2) RenderedDocumentCoverProviderFactory.INSTANCE));

                    Type formatterType = new FormatterBindTypeToken().getType();
                    if (formatterType instanceof ParameterizedType && h.a()) {
                        formatterType = new e((ParameterizedType) formatterType);
                    } else if (!(formatterType instanceof ParameterizedType) && !(formatterType instanceof Class)) {
                        throw new RuntimeException("Invalid TypeToken; must specify type parameters");
                    }
                    receiver.new a_2<>(new d_2.a_2(formatterType, null), (Boolean) null)
                            .a((com.b.a.a.b_2) f.a(receiver, (b_2) FormatterFactory.INSTANCE));
                } catch (Throwable thrown) {
                    // Any throwable, including the RuntimeException for an invalid token, leaves
                    // the builder unchanged through rethrow.
                    throw rethrow(thrown);
                }
            }
        }, 1, null);
    }

    // Rethrows the given throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked throwables escape undeclared; the RuntimeException
        // return type lets callers write throw rethrow(...) so the compiler treats the catch block
        // as ending.
        throw (T) thrown;
    }
}
