/*
 * Forwards each invoke to the wrapped provider and casts its result to the container type;
 * DocumentFilesAdapter wraps its constructor argument in this.
 */
package com.pspdfkit.viewer.ui.adapter;

import a.d.a.a_2;
import a.d.b.m;

import com.b.a.a.d_2;

/**
 * Supplies the Kodein container from the wrapped provider.
 */
final class KodeinSupplier extends m implements a_2<d_2> {
    final a_2 kodeinProvider;

    @Override
    public final d_2 invoke() {
        return (d_2) kodeinProvider.invoke();
    }

    KodeinSupplier(a_2 kodeinProvider) {
        super(0);
        this.kodeinProvider = kodeinProvider;
    }
}
