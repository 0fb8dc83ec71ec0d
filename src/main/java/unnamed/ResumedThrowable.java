/*
 * An exceptional result carrying a volatile int flag. The flag's field offset is looked up once
 * through Unsafe at class load, for raw access by offset.
 */
package unnamed;

public final class ResumedThrowable extends ExceptionalResult {
    public static final long RESUMED_OFFSET;
    private volatile int _resumed$volatile;

    public ResumedThrowable(Throwable cause, boolean isSerial) {
        super(cause, isSerial);
    }

    static {
        try {
            RESUMED_OFFSET = UnsafeHolder.unsafe.objectFieldOffset(ResumedThrowable.class.getDeclaredField("_resumed$volatile"));
        } catch (Throwable n) {
            // Any lookup failure propagates out of class initialization unchanged.
            throw rethrow(n);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
