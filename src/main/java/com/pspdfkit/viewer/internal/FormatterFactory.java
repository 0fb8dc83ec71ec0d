/*
 * Builds the c_2 registered in appDependencies by chaining c_2.a(h.MEDIUM), the default Locale and
 * d.a.a.m.a(); it uses no other entry, and Locale.getDefault() is read each time invoke runs.
 */
package com.pspdfkit.viewer.internal;

import a.d.a.b_2;
import a.d.b.l;
import a.d.b.m;

import com.b.a.a.d_2;

import d.a.a.b.c_2;
import d.a.a.b.h;

import java.util.Locale;

final class FormatterFactory extends m implements b_2<d_2, c_2> {
    public static final FormatterFactory INSTANCE = new FormatterFactory();

    @Override
    public final c_2 invoke(d_2 $receiver) {
        l.b($receiver, "$receiver");
        return c_2.a(h.MEDIUM).a(Locale.getDefault()).a(d.a.a.m.a());
    }

    FormatterFactory() {
        super(1);
    }
}
