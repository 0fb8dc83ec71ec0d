package com.pspdfkit.signatures;

import com.pspdfkit.exceptions.PSPDFKitException;

/**
 * Declares no members of its own beyond those inherited from PSPDFKitException.
 */
@Deprecated(since = "PSPDFKit 8.9")
public class SigningFailedException extends PSPDFKitException {}
