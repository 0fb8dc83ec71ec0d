package com.pspdfkit.viewer.exceptions

/**
 * Base exception for all errors used for control flow.
 */
open class ControlFlowException(
        message: String? = null,
        cause: Throwable? = null
) : RuntimeException(message, cause)
