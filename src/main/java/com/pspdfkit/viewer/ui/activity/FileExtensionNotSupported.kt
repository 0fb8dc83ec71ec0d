package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.exceptions.ControlFlowException

/**
 * Used as a control flow exception to signal that the current file extension is not supported.
 */
internal class FileExtensionNotSupported(message: String) : ControlFlowException(message)
