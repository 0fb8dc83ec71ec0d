/*
 * Default item animator that always reuses the existing ViewHolder for changed items, so change
 * animations update rows in place instead of cross-fading between an old and a new holder.
 */
package com.pspdfkit.internal.annotations.note.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import androidx.recyclerview.widget.DefaultItemAnimator;

public final class NoteEditorRecyclerViewItemAnimator extends DefaultItemAnimator {
    public static final int $stable = 8;

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        return true;
    }
}
