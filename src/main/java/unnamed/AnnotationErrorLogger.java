package unnamed;

import java.util.NoSuchElementException;

/** The outlined throw that a search of an empty collection ends in. */
public final class AnnotationErrorLogger {
    private AnnotationErrorLogger() {}

    public static void reportEmptyCollection() {
        throw new NoSuchElementException("Collection is empty.");
    }

    /** The outlined throw of a failed requirement. */
    public static void reportFailure(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Reports an annotation error that the caller recovers from: it is logged. */
    public static void reportError(String message) {
        logError(message);
    }

    /** Logs an annotation error that the caller recovers from. */
    public static void logError(String message) {
        com.pspdfkit.utils.PdfLog.e("Nutri.Annotations", message);
    }
}
