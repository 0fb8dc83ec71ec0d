package com.pspdfkit.forms.exceptions;

import androidx.annotation.Nullable;

import com.pspdfkit.exceptions.NutrientException;

/**
 * Thrown when the creation of a form failed.
 */
public class FormCreationFailedException extends NutrientException {

  public FormCreationFailedException() {
    super();
  }

  /**
   * The message may be null; it is passed unchanged to the parent exception.
   */
  public FormCreationFailedException(@Nullable String message) {
    super(message);
  }

}
