/*
 * Packs seventeen callback bodies (cases 0 to 15 plus the default) into one class: the constructor
 * captures two values and a caseId, and invoke casts those captures and its three arguments to the
 * types that case expects, then runs that body. Most cases forward straight to a static function
 * elsewhere. The others compose content, measure a child and size the layout, apply a typeface
 * span to text, or build a drag-handling modifier. Every branch casts, so a dispatcher whose
 * captures or arguments don't match its caseId fails with ClassCastException when invoked.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.View;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.ContextualToolbarSlotScope;
import com.pspdfkit.compose.toolbar.composables.NutrientToolbarsKt;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider;
import com.pspdfkit.internal.ai.AiAssistantDialog;
import com.pspdfkit.internal.jni.NativeDocumentEditor;
import com.pspdfkit.internal.jni.NativePageRenderingConfig;
import com.pspdfkit.internal.rendering.PageRenderer;
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig;
import com.pspdfkit.internal.ui.annotations.AnnotationListItemKt;
import com.pspdfkit.internal.ui.dialog.stamps.composables.CustomStampCreatorComposableKt;
import com.pspdfkit.internal.ui.dialog.stamps.composables.StampGridItemKt;
import com.pspdfkit.internal.ui.dialog.stamps.composables.StampPickerStyling;
import com.pspdfkit.internal.ui.inspector.color.compose.ColorPickerCustomTabKt;
import com.pspdfkit.internal.ui.inspector.color.compose.CustomColorEntryMode;
import com.pspdfkit.internal.views.outline.OutlineBottomSheetHostKt;
import com.pspdfkit.internal.views.page.pageview.ui.FullPageRenderComposableKt;
import com.pspdfkit.internal.views.page.pageview.ui.PageViewScheme;

import io.nutrient.data.models.Document;
import io.nutrient.domain.ai.AiAssistant;
import io.nutrient.internal.ui.settings.SettingsBottomSheetKt;
import io.nutrient.internal.ui.settings.SettingsState;

import java.util.List;

// Three-argument lambda whose body is selected by caseId; first and second are the captured values.
public final class ComposeLambdaDispatcher implements ComposeFunction3 {
    public final Object first;
    public final Object second;
    /**
     * Selects the body that invoke runs; any value outside 0 to 15 falls to the default branch.
     */
    public final byte caseId;

    public ComposeLambdaDispatcher(Object first, Object second, byte caseId) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object a1, Object a2, Object a3) {
        byte id = caseId;
        EmptyComposerValue empty = ComposerSentinel.EMPTY;
        ll1 emptyMap = ll1.o;
        o76 unit = o76.a;
        Object f = first, s = second;
        // Cases 0, 2, 3, 5, 7, 8, 9, 10, 11 and 13 only cast and forward, and argument order
        // differs per target: case 8 passes a1 between the two captured values, and case 10 takes
        // no composer or int at all.
        switch (id) {
            case 0:
                return AiAssistantDialog.o((AiAssistantDialog) f, (AiAssistant) s, (List) a1, (Integer) a2, (Document) a3);
            case 1: {
                LayoutDirectionType dir = (LayoutDirectionType) f;
                ComposableLambda3 content = (ComposableLambda3) s;
                ComposableScope scope = (ComposableScope) a1;
                do0 composer = (do0) a2;
                int bits = (Integer) a3;
                // changed is false only when bit 0 of bits is clear and bit 4 is set, so bits 16
                // gives false while 0, 1 or 17 give true. When g.N returns false for this pair the
                // body is skipped and g.Q runs instead; cases 4 and 14 use the same guard.
                boolean changed = (bits & 17) != 16;
                int flag = bits & 1;
                ga2 g = (ga2) composer;
                if (g.N(flag, changed)) {
                    // Runs content with dir provided through CompositionLocals.LayoutDirection.
                    CompositionProvider.provideValues(CompositionLocals.LayoutDirection.provides(dir), content, g, 8);
                } else {
                    g.Q();
                }
                return unit;
            }
            case 2:
                return AnnotationListItemKt.a((Drawable) f, (li3) s, (DragHandleStyle) a1, (do0) a2, (Integer) a3);
            case 3:
                return ColorPickerCustomTabKt.j((CustomColorEntryMode) f, (m82) s, (ColorTabSelection) a1, (do0) a2, (Integer) a3);
            case 4: {
                m82 builder = (m82) f;
                ContentSlot slot = (ContentSlot) s;
                ScopeHolder scope = (ScopeHolder) a1;
                do0 composer = (do0) a2;
                int bits = (Integer) a3;
                boolean changed = (bits & 17) != 16;
                int flag = bits & 1;
                ga2 g = (ga2) composer;
                if (g.N(flag, changed)) {
                    // A new SlotBuilder is made only when g.K yields the empty sentinel, and it is
                    // then passed to g.f0. On later runs g.K returns that stored instance, which
                    // still holds its old slots.
                    Object o = g.K();
                    if (o == empty) {
                        o = new SlotBuilder();
                        g.f0(o);
                    }
                    SlotBuilder slotBuilder = (SlotBuilder) o;
                    // Clearing before builder runs stops slots from an earlier invocation of the
                    // reused instance from piling up with the new ones.
                    slotBuilder.slots.clear();
                    builder.invoke(slotBuilder);
                    slotBuilder.build(slot, g, 0);
                } else {
                    g.Q();
                }
                return unit;
            }
            case 5:
                return CustomStampCreatorComposableKt.A((StampPickerStyling) f, (Owner) s, (a92) a1, (do0) a2, (Integer) a3);
            case 6: {
                mh5 stateHolder = (Owner) f;
                ShapeDrawer drawer = (ShapeDrawer) s;
                ve3 scope = (ve3) a1;
                IndexedLayoutInfo lli = (IndexedLayoutInfo) a2;
                ps0 c = (ps0) a3;
                // The child is measured with the incoming constraints c.a, and its measured width
                // is the full width that the progress fraction scales.
                SizedPlaceable p = lli.measure(c.a);
                float fullWidth = p.width;
                AnimatableValue progress = (AnimatableValue) stateHolder.getValue();
                // When stateHolder holds null, frac is 0 and the layout gets zero width.
                float frac = progress != null ? ((Number) progress.getValue()).floatValue() : 0.0F;
                // Negative fractions clamp to 0 before scaling: frac 0.25 with fullWidth 200 gives
                // width 50, and frac -0.1 gives 0.
                int width = MathUtil.roundToInt(Math.max(frac, 0.0F) * fullWidth);
                // Only the width is scaled; the height stays at the child's measured height, and
                // DrawLambda receives the scaled width together with the placeable.
                return scope.D(width, p.height, emptyMap, new DrawLambda(drawer, p, width, scope));
            }
            case 7:
                return FullPageRenderComposableKt.i((PageViewScheme) f, (ComposeFunction1) s, (Bitmap) a1, (do0) a2, (Integer) a3);
            case 8: {
                ToolbarCoordinator coordinator = (ToolbarCoordinator) f;
                ContextualToolbarGroupingProvider grouping = (ContextualToolbarGroupingProvider) s;
                return NutrientToolbarsKt.f(coordinator, (ContextualToolbarSlotScope) a1, grouping, (do0) a2, (Integer) a3);
            }
            case 9:
                return OutlineBottomSheetHostKt.c((View) f, (ComposeFunction1) s, (ScopeHolder) a1, (do0) a2, (Integer) a3);
            case 10:
                return PageRenderer.c((NativeDocumentEditor) f, (InternalPageRenderConfig) s, (Bitmap) a1, (NativePageRenderingConfig) a2, (ComposeFunction1) a3);
            case 11:
                return SettingsBottomSheetKt.b((SettingsState) f, (m82) s, (ScopeHolder) a1, (do0) a2, (Integer) a3);
            case 12: {
                Spannable spannable = (Spannable) f;
                FontHolder holder = (FontHolder) s;
                FontSpanStyle style = (FontSpanStyle) a1;
                int start = (Integer) a2;
                int end = (Integer) a3;
                m32 weight = style.weight;
                p42 fontStyle = style.style;
                // Missing attributes fall back before resolution: style to p42.t, stretch to 0 and
                // variation to 65535, so resolve never gets null for these three.
                p42 fs = fontStyle != null ? fontStyle : p42.t;
                l42 fsyn = style.stretch;
                int b = fsyn != null ? fsyn.a : 0;
                m42 fv = style.variation;
                int v = fv != null ? fv.a : 65535;
                FontResolverImpl resolverEntry = (FontResolverImpl) holder.holder;
                z56 typefaceResult = ((FontResolver) resolverEntry.resolver).resolve(weight, fs, b, v);
                Typeface typeface;
                // A success supplies the typeface directly. Any other result becomes a new
                // TypefaceCacheEntry linked to the previous head of resolverEntry.cache, and the
                // typeface is read from that new head.
                if (!(typefaceResult instanceof TypefaceResultSuccess)) {
                    TypefaceCacheEntry prev = resolverEntry.cache;
                    TypefaceCacheEntry next = new TypefaceCacheEntry(typefaceResult, prev);
                    resolverEntry.cache = next;
                    typeface = (Typeface) next.value;
                } else {
                    typeface = (Typeface) ((TypefaceResultSuccess) typefaceResult).value;
                }
                spannable.setSpan(new bg0(typeface, (byte) 2), start, end, 33);
                return unit;
            }
            case 13:
                return StampGridItemKt.b((Owner) f, (StampPickerItem) s, (DragHandleStyle) a1, (do0) a2, (Integer) a3);
            case 14: {
                a92 content = (a92) f;
                a92 extra = (a92) s;
                ScopeHolder scope = (ScopeHolder) a1;
                do0 composer = (do0) a2;
                int bits = (Integer) a3;
                boolean changed = (bits & 17) != 16;
                int flag = bits & 1;
                ga2 g = (ga2) composer;
                if (g.N(flag, changed)) {
                    DialogContentHelper.renderDialogBody(content, extra, g, 0);
                } else {
                    g.Q();
                }
                return unit;
            }
            case 15: {
                pr1 gridState = (pr1) f;
                pl3 interactionSource = (pl3) s;
                li3 modifier = (li3) a1;
                do0 composer = (do0) a2;
                ((Integer) a3).intValue();
                ga2 g = (ga2) composer;
                // g.W here and g.p(false) just before the return bracket the whole body, so an
                // early return added between them would leave the pair unmatched.
                g.W(-102778667);
                // Each g.K and g.f0 pair below stores a value when g.K yields the empty sentinel
                // and gets it back on later runs: first the object from pw6.k, then a state that
                // starts at null.
                Object o = g.K();
                if (o == empty) {
                    o = pw6.k(g);
                    g.f0(o);
                }
                yw0 scope = (yw0) o;
                o = g.K();
                if (o == empty) {
                    o = LazyGridComposable.mutableStateOf(null);
                    g.f0(o);
                }
                Owner draggedItemIndex = (Owner) o;
                Owner draggedItemOffset = LazyGridComposable.rememberState(gridState, g);
                // The DispatchLambda3 is rebuilt when g.f reports a change for interactionSource,
                // so pw6.a receives a handler built with the current source rather than an older
                // one.
                boolean changed = g.f(interactionSource);
                o = g.K();
                if (changed || o == empty) {
                    o = new DispatchLambda3(draggedItemIndex, interactionSource, (byte) 25);
                    g.f0(o);
                }
                pw6.a(interactionSource, (m82) o, g);
                // The bitwise | evaluates all three checks on every run instead of stopping at the
                // first true one. The PointerHandler is rebuilt if any check reports a change or
                // nothing is stored yet.
                changed = g.h(scope) | g.f(interactionSource) | g.f(draggedItemOffset);
                o = g.K();
                if (changed || o == empty) {
                    o = new PointerHandler(scope, draggedItemIndex, interactionSource, draggedItemOffset);
                    g.f0(o);
                }
                li3 combined = DragDetector.detectDrag(EmptyModifierHolder.modifier, interactionSource, (PointerInputEventHandler) o);
                g.p(false);
                return combined;
            }
            default: {
                DispatchLambda2 sizeFn = (DispatchLambda2) f;
                ComposeFunction1 sourceLambda = (ComposeFunction1) s;
                ve3 scope = (ve3) a1;
                IndexedLayoutInfo lli = (IndexedLayoutInfo) a2;
                ps0 c = (ps0) a3;
                // sourceLambda's result goes through sizeFn, and the o field of the he1 it returns
                // is turned into the integer px by scope.l0. The same px is used as both width and
                // height.
                int px = scope.l0(((he1) sizeFn.invoke(sourceLambda.invoke())).o);
                // ok is 1 exactly when px is 0 or more; a negative px reaches vm2.a with the
                // message shown.
                int ok = (px >= 0 ? 1 : 0) & (px < 0 ? 0 : 1);
                if (ok == 0) {
                    vm2.a("width and height must be >= 0");
                }
                // Every bound of the constraints is px. For example, px 48 forces a 48 by 48
                // child, and the layout reports that same square.
                SizedPlaceable p = lli.measure(ConstraintsHelper.fixed(px, px, px, px));
                return scope.D(px, px, emptyMap, new MeasureLambda(p, (byte) 17));
            }
        }
    }
}
