/*
 * Represents one immutable entry of an outline tree, and can be built only through its Builder.
 * The private constructor copies every builder field and takes a snapshot of the children in an
 * unmodifiable list. Because of this snapshot, changing the list given to setChildren after build
 * leaves the element unchanged. Children are OutlineElements too, so equals and hashCode recurse
 * through the whole subtree. The typeface takes no part in either method.
 */
package com.pspdfkit.document;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * An entry of a document's outline (its table of contents): a title, the action that its tap runs
 * (usually going to a page), its look, and its child entries.
 */
public final class OutlineElement {
    /** {@link #getStyle()} flags; 0 is plain text. */
    public static final int STYLE_BOLD = 1;
    /**
     * These values are bit flags to be combined with OR. For example, STYLE_BOLD | STYLE_ITALIC is
     * 3, which means bold italic.
     */
    public static final int STYLE_ITALIC = 2;

    @NonNull private final String title;
    @Nullable private final Action action;
    @Nullable private final String pageLabel;
    @ColorInt private final int color;
    private final int style;
    private final boolean expanded;
    /** The typeface the element's title is shown in, or null for the outline's own. */
    @Nullable private final Typeface typeface;
    @NonNull private final List<OutlineElement> children;

    private OutlineElement(Builder builder) {
        title = builder.title;
        action = builder.action;
        pageLabel = builder.pageLabel;
        color = builder.color;
        style = builder.style;
        expanded = builder.expanded;
        typeface = builder.typeface;
        // The copy is made at build time, so the builder's list and this one stay separate.
        children = Collections.unmodifiableList(new ArrayList<>(builder.children));
    }

    @Nullable
    public Typeface getTypeface() {
        return typeface;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public Action getAction() {
        return action;
    }

    /** The label of the page that the action goes to, if it goes to one. */
    @Nullable
    public String getPageLabel() {
        return pageLabel;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    /** {@link #STYLE_BOLD} and {@link #STYLE_ITALIC}, combined. */
    public int getStyle() {
        return style;
    }

    /** Whether the entry starts with its children shown. */
    public boolean isExpanded() {
        return expanded;
    }

    @NonNull
    public List<OutlineElement> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        // This checks direct children only. An element whose children have none still counts.
        return !children.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OutlineElement)) return false;
        OutlineElement that = (OutlineElement) o;
        // The typeface is not compared, so two elements that differ only in typeface are equal.
        // The children lists are compared entry by entry, which repeats this method down the whole
        // subtree.
        return color == that.color && style == that.style && expanded == that.expanded && title.equals(that.title)
                && Objects.equals(action, that.action) && Objects.equals(pageLabel, that.pageLabel) && children.equals(that.children);
    }

    @Override
    public int hashCode() {
        // This hashes the same fields that equals compares, with the typeface left out, so equal
        // elements have equal hashes.
        return Objects.hash(title, action, pageLabel, color, style, expanded, children);
    }

    @NonNull
    @Override
    public String toString() {
        // Only direct children are counted. For example, a "Chapter 1" entry with three children
        // prints as OutlineElement{Chapter 1, 3 children}.
        return "OutlineElement{" + title + (children.isEmpty() ? "" : ", " + children.size() + " children") + "}";
    }

    /** Builds an {@link OutlineElement}: black, plain, collapsed, with no action or children. */
    public static final class Builder {
        @NonNull private final String title;
        @Nullable private Action action;
        @Nullable private String pageLabel;
        /**
         * An element is black unless setColor is called.
         */
        @ColorInt private int color = Color.BLACK;
        /**
         * Style 0 means plain text, and expanded false means the element starts collapsed.
         */
        private int style;
        private boolean expanded;
        @Nullable private Typeface typeface;
        /**
         * The list starts empty so that build always has a list to copy.
         */
        @NonNull private List<OutlineElement> children = Collections.emptyList();

        public Builder(@NonNull String title) {
            // A null title throws a NullPointerException whose message is "title".
            this.title = Objects.requireNonNull(title, "title");
        }

        @NonNull
        public Builder setAction(@Nullable Action action) {
            this.action = action;
            return this;
        }

        @NonNull
        public Builder setPageLabel(@Nullable String pageLabel) {
            this.pageLabel = pageLabel;
            return this;
        }

        @NonNull
        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        @NonNull
        public Builder setStyle(int style) {
            // Any int is accepted. No check is made against STYLE_BOLD and STYLE_ITALIC.
            this.style = style;
            return this;
        }

        @NonNull
        public Builder setTypeface(@Nullable Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        @NonNull
        public Builder setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        @NonNull
        public Builder setChildren(@NonNull List<OutlineElement> children) {
            // Only the reference is kept here. Changes made to the list before build are seen by
            // build, and changes made after it are not.
            this.children = Objects.requireNonNull(children, "children");
            return this;
        }

        @NonNull
        public OutlineElement build() {
            // Each call makes a new element from the builder's current state, so one builder can
            // yield several elements.
            return new OutlineElement(this);
        }
    }
}
