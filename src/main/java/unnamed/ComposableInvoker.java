/*
 * Restart callback for one composable content call. It stores every argument of that call. When
 * invoked with a composer, it repeats the call on the captured session object with the same
 * arguments.
 */
package unnamed;

public final class ComposableInvoker implements Function2 {
    public final CoroutineKey session;
    public final String tag;
    public final Function2 content;
    public final boolean enabled;
    public final boolean visible;
    public final DebugLog style;
    public final InteractionSource modifier;
    public final Function2 leading;
    public final Function2 trailing;
    public final Function2 footer;
    public final ContentScale shape;
    public final ColorScheme colors;
    public final LazyGridState typography;
    public final Function2 action;
    /**
     * Changed-flag bits of the original call; invoke passes them on with the lowest bit set.
     */
    public final int flags;

    public ComposableInvoker(CoroutineKey coroutineKey, String str, Function2 function2, boolean z, boolean z2, DebugLog debugLog, InteractionSource interactionSource, Function2 function22, Function2 function23, Function2 function24, ContentScale contentScale, ColorScheme colorScheme, LazyGridState lazyGridState, Function2 function25, int i) {
        this.session = coroutineKey;
        this.tag = str;
        this.content = function2;
        this.enabled = z;
        this.visible = z2;
        this.style = debugLog;
        this.modifier = interactionSource;
        this.leading = function22;
        this.trailing = function23;
        this.footer = function24;
        this.shape = contentScale;
        this.colors = colorScheme;
        this.typography = lazyGridState;
        this.action = function25;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object first, Object changed) {
        Composer composer = (Composer)first;
        ((Integer)changed).getClass();
        // The flags are ORed with 1 before updateChangedFlags, so stored flags of 6 are passed in
        // as 7.
        this.session.invokeContent(this.tag, this.content, this.enabled, this.visible, this.style, this.modifier, this.leading, this.trailing, this.footer, this.shape, this.colors, this.typography, this.action, composer, IntBoxing.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
