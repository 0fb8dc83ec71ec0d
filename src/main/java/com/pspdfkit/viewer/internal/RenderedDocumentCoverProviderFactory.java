/*
 * Creates the RenderedDocumentCoverProvider registered for the CoverProvider key. invoke makes
 * three lookups, each through its own call to $receiver.a(): the untagged Context key, the File
 * key tagged CoverFolder, and the untagged DocumentStore key. It hands the three results, in that
 * order, to the constructor. An invalid token or a failed lookup stops invoke before the provider
 * is built, and the throwable leaves unchanged through rethrow.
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

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class RenderedDocumentCoverProviderFactory extends m implements b_2<d_2, RenderedDocumentCoverProvider> {
    /**
     * Shared instance that appDependencies passes to f.a for the CoverProvider entry.
     */
    public static final RenderedDocumentCoverProviderFactory INSTANCE = new RenderedDocumentCoverProviderFactory();

    @Override
    public RenderedDocumentCoverProvider invoke(d_2 $receiver) {
        try {
            l.b($receiver, "$receiver");
            a_2 contextKodein = $receiver.a();
            Type contextType = (new ProviderContextTypeToken()).getType();
            Type resolvedContextType;
            // Same rule for all three tokens: wrap a ParameterizedType in e only when h.a()
            // returns true, keep a Class or an unwrapped ParameterizedType, and throw for any
            // other Type.
            if (contextType instanceof ParameterizedType && h.a()) {
                resolvedContextType = new e((ParameterizedType) contextType);
            } else if (!(contextType instanceof ParameterizedType) && !(contextType instanceof Class)) {
                throw new RuntimeException("Invalid TypeToken; must specify type parameters");
            } else {
                resolvedContextType = contextType;
            }

            d_2.a_2 contextKey = new d_2.a_2(resolvedContextType, null);
            Context context = (Context) contextKodein.b(contextKey).invoke();
            // appDependencies registers the cover folder under this tag with the File type, so the
            // tag here and there must stay the same.
            KodeinTags coverFolderTag = KodeinTags.CoverFolder;
            a_2 fileKodein = $receiver.a();
            Type fileType = (new ProviderFileTypeToken()).getType();
            Type resolvedFileType;
            if (fileType instanceof ParameterizedType && h.a()) {
                resolvedFileType = new e((ParameterizedType) fileType);
            } else if (!(fileType instanceof ParameterizedType) && !(fileType instanceof Class)) {
                throw new RuntimeException("Invalid TypeToken; must specify type parameters");
            } else {
                resolvedFileType = fileType;
            }

            d_2.a_2 fileKey = new d_2.a_2(resolvedFileType, coverFolderTag);
            // The folder comes from the appDependencies lambda, which passes getCacheDir() and
            // "covers" to i.a.
            File coverCacheFolder = (File) fileKodein.b(fileKey).invoke();
            a_2 storeKodein = $receiver.a();
            Type storeType = (new ProviderDocumentStoreTypeToken()).getType();
            Type resolvedStoreType;
            if (storeType instanceof ParameterizedType && h.a()) {
                resolvedStoreType = new e((ParameterizedType) storeType);
            } else if (!(storeType instanceof ParameterizedType) && !(storeType instanceof Class)) {
                throw new RuntimeException("Invalid TypeToken; must specify type parameters");
            } else {
                resolvedStoreType = storeType;
            }

            d_2.a_2 storeKey = new d_2.a_2(resolvedStoreType, null);
            DocumentStore store = (DocumentStore) storeKodein.b(storeKey).invoke();
            return new RenderedDocumentCoverProvider(context, coverCacheFolder, store);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    RenderedDocumentCoverProviderFactory() {
        super(1);
    }

    // Rethrows the given throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave invoke undeclared; returning
        // RuntimeException lets the call site use throw, so the compiler sees the catch block end.
        throw (T) thrown;
    }
}
