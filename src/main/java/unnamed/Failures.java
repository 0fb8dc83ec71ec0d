package unnamed;

/** Throws the error that a Djinni proxy raises when it is given a zero native handle. */
public final class Failures {
    private Failures() {}

    public static void fail(String message) {
        throw new RuntimeException(message);
    }
}
