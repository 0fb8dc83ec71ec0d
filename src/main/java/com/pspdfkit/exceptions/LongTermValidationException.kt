package com.pspdfkit.exceptions

/**
 * Exception thrown when the long term validation fails.
 */
class LongTermValidationException(message: String) : NutrientException(message) {
}
