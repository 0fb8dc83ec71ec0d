/*
 * Holds shared default dispatcher and style singletons as constants.
 */
package unnamed;

public abstract class DispatcherHolder {
    public static final CoroutineDispatcher DEFAULT_MODE = CoroutineDispatcher.INSTANCE;
    public static final Style DEFAULT_STYLE = Style.INSTANCE;
}
