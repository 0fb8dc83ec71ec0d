/*
 * Gets the container from the supplied provider, builds the CoverProvider type from
 * CoverProviderTypeToken, then passes that type and the tag as a key and invokes the result to
 * return the instance; DocumentFilesAdapter creates it with a null tag.
 */
package com.pspdfkit.viewer.ui.adapter;

import a.d.a.a_2;
import a.d.b.m;

import com.b.a.a.d_2;
import com.b.a.a.e;
import com.b.a.a.h;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Resolves the {@link com.pspdfkit.viewer.internal.CoverProvider} from the Kodein container when first needed.
 */
final class KodeinLazyResolver extends m implements a_2 {
    final Object tag;
    final a_2 kodein;

    @Override
    public final Object invoke() {
        d_2 container = (d_2) this.kodein.invoke();
        com.b.a.a.b.a_2 typed = container.a();
        Type type = new CoverProviderTypeToken().getType();
        if (type instanceof ParameterizedType && h.a()) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            type = (Type) new e(parameterizedType);
        } else if (!(type instanceof ParameterizedType) && !(type instanceof Class)) {
            throw new RuntimeException("Invalid TypeToken; must specify type parameters");
        }
        return typed.b(new d_2.a_2(type, this.tag)).invoke();
    }

    KodeinLazyResolver(a_2 kodein, Object tag) {
        super(0);
        this.kodein = kodein;
        this.tag = tag;
    }
}
