/*
 * Base holder for note editor list rows: each subclass binds one model of type T to its view and
 * is handed the adapter callbacks with each bind.
 */
package com.pspdfkit.internal.annotations.note.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;

public abstract class NoteEditorRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    public static final int $stable = 8;

    public abstract void bind(T model, NoteEditorContract.AdapterCallbacks adapterListener);

    public NoteEditorRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
