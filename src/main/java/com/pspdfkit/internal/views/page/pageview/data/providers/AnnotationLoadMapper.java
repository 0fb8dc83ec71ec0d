/*
 * Function adapter that casts its single argument to Annotation and returns mapAnnotation's result
 * for it.
 */
package com.pspdfkit.internal.views.page.pageview.data.providers;

import com.pspdfkit.annotations.Annotation;

import unnamed.Function1;

public final class AnnotationLoadMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AnnotationDrawableStateProvider$loadAnnotations$1$1.mapAnnotation((Annotation) obj);
    }
}
