package com.pspdfkit.jetpack.compose;

import com.pspdfkit.annotations.Annotation;

import checks.ParameterChecks;

import functions.TwoArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onAnnotationDeselected: rejects a null annotation and otherwise does nothing; the
 * flag is ignored. The generic invoke returns UnitValue.INSTANCE.
 */
final class DefaultOnAnnotationDeselected extends AbstractLambda implements TwoArgFunction {

    public static final DefaultOnAnnotationDeselected INSTANCE = new DefaultOnAnnotationDeselected(2);

    public DefaultOnAnnotationDeselected(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((Annotation) obj, ((Boolean) obj2).booleanValue());
        return UnitValue.INSTANCE;
    }

    public final void invoke(Annotation annotation, boolean flag) {
        ParameterChecks.checkParameterNotNull("<anonymous parameter 0>", annotation);
    }
}
