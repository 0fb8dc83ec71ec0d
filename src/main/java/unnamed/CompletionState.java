/*
 * Immutable marker that carries a cancelled flag and an optional error. When
 * FutureConfig.USE_LAZY_FIELDS is set, the two shared instances stay null; otherwise both are
 * built with no error.
 */
package unnamed;

public final class CompletionState {
    public static CompletionState NOT_CANCELLED;
    public static CompletionState CANCELLED;
    public final boolean cancelled;
    public final Throwable error;

    static {
        if (FutureConfig.USE_LAZY_FIELDS) {
            NOT_CANCELLED = null;
            CANCELLED = null;
        } else {
            NOT_CANCELLED = new CompletionState(null, false);
            CANCELLED = new CompletionState(null, true);
        }
    }

    public CompletionState(Throwable error, boolean cancelled) {
        this.cancelled = cancelled;
        this.error = error;
    }
}
