/*
 * Runs one of ten behaviors chosen by kind, each built around the stored doOnDispatch supplier.
 * Several kinds just call it and return Unit, and others use its result as a layer alpha, as
 * progress semantics or as the return value. Three kinds pass it together with the argument to
 * functions in other classes.
 */
package unnamed;

import android.view.View;

import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarKt;
import com.pspdfkit.internal.rendering.PageRenderer;
import com.pspdfkit.internal.views.outline.OutlineBottomSheetHostKt;

/** Discriminated Function1 wrapper used as a Contextual lambda. */
public final class ContextualLambda implements Function1 {

    public final byte kind;
    public final ComposeFunction1 doOnDispatch;

    public ContextualLambda(ComposeFunction1 dispatcher, byte b) {
        this.kind = b;
        this.doOnDispatch = dispatcher;
    }

    @Override
    public final Object invoke(Object p1) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (kind) {
            // Kind 0 uses the supplier's Number as the layer's alpha; the argument must be a
            // GraphicsLayerImpl or the cast fails.
            case 0 -> {
                var localDrawScope = (DrawScope)p1;
                float f = ((Number) doOnDispatch.invoke()).floatValue();
                ((GraphicsLayerImpl)localDrawScope).setAlpha(f);
                return unit;
            }
            case 1 -> {
                doOnDispatch.invoke();
                return unit;
            }
            // Kinds 1, 2 and 8 ignore the argument's value and only run the supplier.
            case 2 -> {
                Throwable localThrowable = (Throwable)p1;
                doOnDispatch.invoke();
                return unit;
            }
            case 3 -> {
                DrawScope localDrawScope = (DrawScope)p1;
                return NutrientContextualToolbarKt.v(
                        doOnDispatch, localDrawScope
                );
            }
            case 4 -> {
                View localView = (View)p1;

                return OutlineBottomSheetHostKt.d(

                        doOnDispatch,

                        localView

                );
            }
            case 5 -> {
                return PageRenderer.d(
                        doOnDispatch,
                        (Throwable) p1
                );
            }
            // Kind 6 turns a NaN supplier value into 0, so progress reads 0 within 0..1. Other
            // values pass through unclamped: 0.4 stays 0.4 and 1.5 stays 1.5.
            case 6 -> {
                Bitmap2 bitmap2 = (Bitmap2)p1;

                Object value = doOnDispatch.invoke();
                Float val = (Float) (Float.isNaN(((Number) value).floatValue()) ? null : value);

                float alpha = (val != null) ? val.floatValue() : 0.0f;

                FloatRange range = new FloatRange(0.0f, 1.0f);
                ProgressRangeInfo progress = new ProgressRangeInfo(
                        alpha,
                        range
                );

                PropertyRef[] binders = SemanticsBinder.bindings;
                SemanticsKey key = SemanticsProperties.progressKey;
                PropertyRef binder = binders[1];
                key.getClass();
                bitmap2.set(key, progress);
                return unit;
            }
            // Kind 7 throws NullPointerException for a null database before returning the
            // supplier's result.
            case 7 -> {
                Database db = (Database)p1;
                db.getClass();
                return doOnDispatch.invoke();
            }

            case 8 -> {
                var offset = (Offset)p1;
                doOnDispatch.invoke();
                return unit;
            }
            // Any other kind returns the supplier's result, which must be an Offset.
            default -> {
                var density = (Density)p1;

                return (Offset)doOnDispatch.invoke();
            }
        }
    }
}
