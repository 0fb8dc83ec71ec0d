/*
 * Holds one review-state change as an author, a state and a creation date, each set once in the
 * constructor. The Date object is stored and returned as given, so changing it on either side
 * changes this record. With no equals defined, instances compare by identity.
 */
package com.pspdfkit.annotations.note;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * One change of an author's review state on an annotation.
 */
public final class AnnotationStateChange {
    @NonNull private final String author;
    @NonNull private final AuthorState authorState;
    @NonNull private final Date creationDate;

    public AnnotationStateChange(@NonNull String author, @NonNull AuthorState authorState, @NonNull Date creationDate) {
        this.author = author;
        this.authorState = authorState;
        this.creationDate = creationDate;
    }

    @NonNull
    public String getAuthor() {
        return author;
    }

    @NonNull
    public AuthorState getAuthorState() {
        return authorState;
    }

    @NonNull
    public Date getCreationDate() {
        return creationDate;
    }
}
