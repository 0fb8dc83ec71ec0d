/*
 * Contract for a set of user-selected file system resources whose listeners hear when selecting
 * starts, changes and finishes. Implementations also report the parent directories of the selected
 * items.
 */
package com.pspdfkit.viewer.modules;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.util.Set;

/**
 * Allows to handle files are selectable by the user.
 */
public interface MultiSelectionHandler {

    void addFileToSelection(FileSystemResource file);

    void addMultiSelectionHandlerListener(MultiSelectionHandlerListener listener);

    void finishSelecting();

    Set<Directory> getContainingDirectories();

    Set<FileSystemResource> getCurrentSelection();

    boolean isFileSelected(FileSystemResource file);

    /**
     * Selection mode is defined only by a non-empty selection, so leaving selection mode means
     * emptying the selection.
     */
    default boolean isSelectingFiles() {
        return !getCurrentSelection().isEmpty();
    }

    void removeFileFromSelection(FileSystemResource file);

    void removeMultiSelectionHandlerListener(MultiSelectionHandlerListener listener);

    final class DefaultImpls {}
}
