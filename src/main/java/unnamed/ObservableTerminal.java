/*
 * dj0 with three fixed behaviours chosen by kind. EMPTY hands the observer hl1.INSTANCE and then
 * calls its a method. NEVER hands it hl1.NEVER and does nothing more. The source-taking variant
 * throws.
 */
package unnamed;

public final class ObservableTerminal extends dj0 {

    public static final ObservableTerminal EMPTY = new ObservableTerminal((byte) 0);
    public static final ObservableTerminal NEVER = new ObservableTerminal((byte) 1);

    public final byte kind;

    public ObservableTerminal(final byte kind) {
        super();
        this.kind = kind;
    }

    /**
     * Sets kind 2, which subscribeActual handles in its default branch.
     */
    public ObservableTerminal(final dj0 source) {
        super();
        this.kind = 2;
    }

    @Override
    public final void subscribeActual(final uk0 observer) {
        switch (this.kind) {
            case 0: {
                observer.b(hl1.INSTANCE);
                observer.a();
                return;
            }
            case 1: {
                // No call follows b, so the observer receives nothing beyond hl1.NEVER.
                observer.b(hl1.NEVER);
                return;
            }
            default: {
                // This variant always fails with a NullPointerException.
                try {
                    throw null;
                } catch (final NullPointerException ex) {
                    throw ex;
                } catch (final Throwable ex2) {
                    ak7.b(ex2);
                    d96.m(ex2);
                    return;
                }
            }
        }
    }

}
