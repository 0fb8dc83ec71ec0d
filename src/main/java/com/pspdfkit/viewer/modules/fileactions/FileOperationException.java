/*
 * Exception carrying the per-resource failures collected by a file operation under one fixed
 * message; a null list is rejected at construction.
 */
package com.pspdfkit.viewer.modules.fileactions;

import java.util.List;

import unnamed.ErrorPair;

public final class FileOperationException extends Exception {
    private final List<ErrorPair> causes;

    public final List<ErrorPair> getCauses() {
        return this.causes;
    }

    public FileOperationException(List<? extends ErrorPair> causes) {
        super("There was an error performing this file operation.");
        causes.getClass();
        this.causes = (List<ErrorPair>) causes;
    }
}
