package com.pspdfkit.jetpack.compose;

import com.pspdfkit.annotations.Annotation;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Default for onAnnotationSelected: rejects a null annotation and otherwise does nothing; the flag
 * is ignored. The generic invoke returns Unit.INSTANCE.
 */
final class DefaultOnAnnotationSelected extends Lambda implements Function2 {

    public static final DefaultOnAnnotationSelected INSTANCE = new DefaultOnAnnotationSelected(2);

    public DefaultOnAnnotationSelected(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object annotation, Object annotationCreated) {
        invoke((Annotation) annotation, ((Boolean) annotationCreated).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Annotation annotation, boolean annotationCreated) {
        Intrinsics.checkNotNullParameter(annotation, "<anonymous parameter 0>");
    }
}
