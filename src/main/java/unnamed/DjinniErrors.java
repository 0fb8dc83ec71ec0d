package unnamed;

/** Throws the error that a Djinni proxy raises when it is given a zero native handle. */
public final class DjinniErrors {
    private DjinniErrors() {}

    public static void fail(String message) {
        throw new RuntimeException(message);
    }

    public static void i(String message) {
        throw new RuntimeException(message);
    }

    public static void reportError(String message) {
        throw new RuntimeException(message);
    }
}
