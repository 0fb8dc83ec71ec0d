/*
 * Bundles, for one annotation, a map from each review state to the authors' names together with
 * the current user's own state. The constructor stores both references as given, without copying
 * or checking them, and the getter returns that same map.
 */
package com.pspdfkit.annotations.note;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The review states set on an annotation: the names of the authors for each state, and the state
 * of the current user.
 */
public final class AnnotationReviewSummary {
    @NonNull private final Map<AuthorState, List<String>> reviewNames;
    @Nullable private final AuthorState currentUserState;

    public AnnotationReviewSummary(@NonNull Map<AuthorState, List<String>> reviewNames, @Nullable AuthorState currentUserState) {
        this.reviewNames = reviewNames;
        this.currentUserState = currentUserState;
    }

    @NonNull
    public Map<AuthorState, List<String>> getReviewNames() {
        return reviewNames;
    }

    @Nullable
    public AuthorState getCurrentUserState() {
        return currentUserState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnnotationReviewSummary)) return false;
        AnnotationReviewSummary that = (AnnotationReviewSummary) o;
        // Map equality compares entry by entry and lists compare in order, so the same names in
        // another order make the summaries unequal; currentUserState matches by identity, and null
        // matches only null.
        return reviewNames.equals(that.reviewNames) && currentUserState == that.currentUserState;
    }

    @Override
    public int hashCode() {
        return Objects.hash(reviewNames, currentUserState);
    }
}
