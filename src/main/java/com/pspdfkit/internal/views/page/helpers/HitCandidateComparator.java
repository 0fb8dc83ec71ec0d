/*
 * Wraps AnnotationHitDetection.compareByShrinkingHitRadius as a two-argument function. The hit
 * rectangle and radius are fixed at construction, and each invoke casts both arguments to
 * HitCandidate and returns that method's comparison result.
 */
package com.pspdfkit.internal.views.page.helpers;

import android.graphics.RectF;

import unnamed.Function2;

public final class HitCandidateComparator implements Function2 {
    public final float hitRadius;
    public final RectF hitRect;

    public HitCandidateComparator(RectF rectF, float f) {
        this.hitRadius = f;
        this.hitRect = rectF;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return AnnotationHitDetection.compareByShrinkingHitRadius(this.hitRadius, this.hitRect, (AnnotationHitDetection.HitCandidate) obj, (AnnotationHitDetection.HitCandidate) obj2);
    }
}
