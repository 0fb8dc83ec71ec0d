/*
 * Captures every argument for ContentSlotComposables.ContentSlotContent and replays them each time
 * it is invoked with a Composer, so the same content is recomposed with identical inputs.
 */
package unnamed;

public final class ContentSlot implements BinaryFunction {
    public final float spacing;
    public final Function1 content;
    public final Modifier state;
    public final boolean enabled;
    public final ContentShape shape;
    public final InteractionSource interactionSource;
    public final BorderSpec border;
    public final ComposableLambda3 leading;
    public final ComposableLambda3 trailing;
    /**
     * Change flags captured from the caller; invoke sets their lowest bit and passes the result
     * through IntBoxing.updateChangedFlags before forwarding it.
     */
    public final int changedFlags;

    public ContentSlot(float f, Function1 function1, Modifier modifier, boolean z, ContentShape contentShape, InteractionSource interactionSource, BorderSpec borderSpec, ComposableLambda3 composableLambda3, ComposableLambda3 composableLambda32, int i) {
        this.spacing = f;
        this.content = function1;
        this.state = modifier;
        this.enabled = z;
        this.shape = contentShape;
        this.interactionSource = interactionSource;
        this.border = borderSpec;
        this.leading = composableLambda3;
        this.trailing = composableLambda32;
        this.changedFlags = i;
    }

    @Override // unnamed.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Composer and the second an Integer; any other type fails
        // the cast.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updateChangedFlags = IntBoxing.updateChangedFlags(this.changedFlags | 1);
        ContentSlotComposables.ContentSlotContent(this.spacing, this.content, this.state, this.enabled, this.shape, this.interactionSource, this.border, this.leading, this.trailing, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
