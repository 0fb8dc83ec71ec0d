/*
 * Keeps the selected resources and the listeners in insertion-ordered sets and notifies listeners
 * on every change. Adding to an empty selection fires onStartedSelecting before
 * onSelectionChanged. Removing the last item, or calling finishSelecting, fires
 * onFinishedSelecting, clears the selection, then fires onSelectionChanged. A listener added while
 * a selection exists is told at once that selecting has started.
 */
package com.pspdfkit.viewer.modules;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class MultiSelectionHandlerImpl implements MultiSelectionHandler {
    /**
     * LinkedHashSet keeps duplicates out and calls listeners in the order they were added.
     */
    private final Set<MultiSelectionHandlerListener> listeners = new LinkedHashSet();
    private final Set<FileSystemResource> selectedFiles = new LinkedHashSet();

    @Override
    public void addFileToSelection(FileSystemResource file) {
        // Read before the add, so onStartedSelecting fires only on the change from empty to
        // non-empty.
        boolean wasEmpty = selectedFiles.isEmpty();
        // Adding a file that is already selected leaves the set unchanged but still fires
        // onSelectionChanged.
        this.selectedFiles.add(file);
        if (wasEmpty) {
            Iterator<MultiSelectionHandlerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onStartedSelecting();
            }
        }
        Iterator<MultiSelectionHandlerListener> it2 = this.listeners.iterator();
        while (it2.hasNext()) {
            it2.next().onSelectionChanged();
        }
    }

    @Override
    public void addMultiSelectionHandlerListener(MultiSelectionHandlerListener listener) {
        this.listeners.add(listener);
        if (!this.selectedFiles.isEmpty()) {
            listener.onStartedSelecting();
        }
    }

    @Override
    public void finishSelecting() {
        // Listeners get onFinishedSelecting while the old selection can still be read, then
        // onSelectionChanged once it is empty. Both fire even if nothing was selected.
        Iterator<MultiSelectionHandlerListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onFinishedSelecting();
        }
        this.selectedFiles.clear();
        Iterator<MultiSelectionHandlerListener> it2 = this.listeners.iterator();
        while (it2.hasNext()) {
            it2.next().onSelectionChanged();
        }
    }

    @Override
    public Set<Directory> getContainingDirectories() {
        // Resources without a parent are skipped, and the set conversion drops repeats, so two
        // files with equal parents yield one directory.
        Collection<Directory> parents = new ArrayList<>();
        for (FileSystemResource resource : this.selectedFiles) {
            Directory parent = resource.getParent();
            if (parent != null) {
                parents.add(parent);
            }
        }
        return CollectionsKt.toSet(parents);
    }

    @Override
    public Set<FileSystemResource> getCurrentSelection() {
        // Returns a copy, so callers cannot change the selection through it, unlike
        // getSelectedFiles, which hands out the live set.
        return CollectionsKt.toSet(this.selectedFiles);
    }

    public final Set<MultiSelectionHandlerListener> getListeners() {
        return this.listeners;
    }

    public final Set<FileSystemResource> getSelectedFiles() {
        return this.selectedFiles;
    }

    @Override
    public boolean isFileSelected(FileSystemResource file) {
        return this.selectedFiles.contains(file);
    }

    @Override
    public void removeFileFromSelection(FileSystemResource file) {
        // Removing a file that was not selected still notifies listeners. If the selection is
        // empty afterwards, including when it was already empty, finishSelecting runs instead.
        this.selectedFiles.remove(file);
        if (this.selectedFiles.isEmpty()) {
            finishSelecting();
            return;
        }
        Iterator<MultiSelectionHandlerListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onSelectionChanged();
        }
    }

    @Override
    public void removeMultiSelectionHandlerListener(MultiSelectionHandlerListener listener) {
        this.listeners.remove(listener);
    }
}
