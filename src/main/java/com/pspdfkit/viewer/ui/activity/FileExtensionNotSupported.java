/*
 * Exception that passes the unsupported extension to ControlFlowException, with the other
 * constructor arguments fixed.
 */
package com.pspdfkit.viewer.ui.activity;

import com.pspdfkit.viewer.exceptions.ControlFlowException;

final class FileExtensionNotSupported extends ControlFlowException {
    public FileExtensionNotSupported(String fileExtension) {
        super(fileExtension, null, 2, null);
    }
}
