package com.pspdfkit.jetpack.compose;

import com.pspdfkit.annotations.Annotation;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Default for onAnnotationDeselected: rejects a null annotation and otherwise does nothing; the
 * flag is ignored. The generic invoke returns Unit.INSTANCE.
 */
final class DefaultOnAnnotationDeselected extends Lambda implements Function2 {

    public static final DefaultOnAnnotationDeselected INSTANCE = new DefaultOnAnnotationDeselected(2);

    public DefaultOnAnnotationDeselected(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object annotation, Object reselected) {
        invoke((Annotation) annotation, ((Boolean) reselected).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Annotation annotation, boolean reselected) {
        Intrinsics.checkNotNullParameter(annotation, "<anonymous parameter 0>");
    }
}
