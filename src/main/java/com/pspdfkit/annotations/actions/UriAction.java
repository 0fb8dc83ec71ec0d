/*
 * Wraps the URI of a URI action, optionally with follow-up actions, and bases equality on the base
 * comparison plus the URI.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Opens a URI.
 */
public class UriAction extends Action {
    @Nullable private final String uri;

    public UriAction(@Nullable String uri) {
        this(uri, null);
    }

    public UriAction(@Nullable String uri, @Nullable List<Action> subActions) {
        super(subActions);
        this.uri = uri;
    }

    @Nullable
    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        // The cast runs only after super.equals has returned true. Two null URIs count as equal.
        return super.equals(o) && Objects.equals(uri, ((UriAction) o).uri);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the URI, including a null URI, so equal actions hash alike.
        return Objects.hash(super.hashCode(), uri);
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.URI;
    }
}
