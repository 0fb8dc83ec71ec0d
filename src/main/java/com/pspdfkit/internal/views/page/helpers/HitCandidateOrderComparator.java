/*
 * Stateless two-argument function that casts both arguments to HitCandidate and returns
 * AnnotationHitDetection.compareBySmallAndCentered's result for them.
 */
package com.pspdfkit.internal.views.page.helpers;

import unnamed.Function2;

public final class HitCandidateOrderComparator implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return AnnotationHitDetection.compareBySmallAndCentered((AnnotationHitDetection.HitCandidate) obj, (AnnotationHitDetection.HitCandidate) obj2);
    }
}
