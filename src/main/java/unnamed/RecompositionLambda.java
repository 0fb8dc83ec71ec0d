/*
 * Callback that reruns a composable with the captured modifier, autosize, state and mask, and
 * ignores its second argument. flags is or-ed with 1 before IntBoxing.updateChangedFlags, so for
 * flags 6 the value passed in is 7.
 */
package unnamed;

public final class RecompositionLambda implements Function2 {
    public final float autosize;
    public final short flags;
    public final byte mask;
    public final Modifier modifier;
    public final ComposableLambda3 state;

    public RecompositionLambda(Modifier modifier, float autosize, ComposableLambda3 composableLambda3, int flags, int mask) {
        this.modifier = modifier;
        this.autosize = autosize;
        this.state = composableLambda3;
        // Narrowing wraps out-of-range values; for example, flags 70000 is stored as 4464.
        this.flags = (short) flags;
        this.mask = (byte) mask;
    }

    @Override
    public final Object invoke(Object composerArgument, Object changed) {
        Composer composer = (Composer) composerArgument;
        int changedFlags = IntBoxing.updateChangedFlags(this.flags | 1);
        RecomposeHelper.invokeComposable(this.modifier, this.autosize, this.state, composer, changedFlags, this.mask);
        return UnitValue.INSTANCE;
    }
}
