/*
 * Packs up to five captured objects, a boolean and an int into one a92, so that several different
 * calls can share a single class. kind decides which call invoke makes. Each constructor fills the
 * slots in its own order and fixes kind, except one that takes kind as a parameter. invoke casts
 * the slots back to the types that branch expects and calls the matching function with them, the
 * receiver object and either the given int or an adjusted captured int.
 */
package unnamed;

import com.pspdfkit.compose.toolbar.composables.NutrientFloatingToolbarKt;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.internal.annotations.AnnotationListValues;
import com.pspdfkit.internal.ui.annotations.AnnotationListBottomBarKt;
import com.pspdfkit.internal.ui.annotations.AnnotationListBottomBarStyling;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle;
import com.pspdfkit.internal.ui.dialog.signatures.composables.SignatureListItemKt;
import com.pspdfkit.signatures.Signature;

public final class ComposeLambda implements a92 {

    /**
     * First slot. Its type depends on kind: a Signature for kind 4, a String for kind 2, an
     * AnnotationListBottomBarStyling for kind 0, a ToolbarItem.Submenu for kind 3.
     */
    public final Object  first;
    /**
     * Second slot. Kind 4 stores the onDownloadClicked argument here, and kind 2 stores its k82
     * here even though that is its last object parameter.
     */
    public final Object  second;

    public final Object  third;

    /**
     * Passed unchanged to every branch's callee, but at a different argument position per kind,
     * for example second for kind 0, third for the default branch and fourth for kind 4.
     */
    public final boolean flag;

    /**
     * Fourth slot: a SignatureLayoutStyle for kind 4, an AnnotationListValues for kind 0, a c92
     * for kind 2.
     */
    public final Object  fourth;

    /**
     * Fifth slot. It holds an li3 for every kind except 1, where it holds an xm0.
     */
    public final Object  fifth;

    /**
     * Kinds 0, 3 and 4 pass this value to their callee as is. Kinds 1, 2 and the default branch
     * set its lowest bit and run it through om7.i first.
     */
    public final int     changed;

    /**
     * Selects the branch in invoke. Kinds 0 and 3 can only be set through the constructor that
     * takes kind explicitly. Kind 5, and any other value outside 0 to 4, falls to the default
     * branch.
     */
    public final byte    kind;

    /**
     * Builds kind 4. layoutStyle goes into fourth and modifier into fifth, which matches the casts
     * in the kind-4 branch.
     */
    public ComposeLambda(final Signature signature, final k82 onDownloadClicked, final k82 onModificationClicked, final boolean doForceRecomposition, final li3 modifier, final SignatureLayoutStyle layoutStyle, final int changed) {
        this.kind       = 4;
        this.first  = signature;
        this.second    = onDownloadClicked;
        this.third  = onModificationClicked;
        this.flag = doForceRecomposition;
        this.fifth        = modifier;
        this.fourth = layoutStyle;
        this.changed      = changed;
    }

    /**
     * The only constructor that accepts an arbitrary kind, and therefore the only way to reach
     * branches 0 and 3, which read the slots in this layout.
     */
    public ComposeLambda(final Object first, final boolean flag, final d92 second, final Object third, final Object fourth, final li3 modifier, final int changed, final byte kind) {
        this.kind       = kind;
        this.first       = first;
        this.flag        = flag;
        this.second     = second;
        this.third  = third;
        this.fourth = fourth;
        this.fifth         = modifier;
        this.changed      = changed;
    }

    /**
     * Builds kind 5, which invoke handles in its default branch.
     */
    public ComposeLambda(final li3 fifth, final cc5 first, final boolean flag, final pl3 second, final xm0 third, final xm0 fourth, final int changed) {
        this.kind       = 5;
        this.fifth         = fifth;
        this.first     = first;
        this.flag = flag;
        this.second   = second;
        this.third = third;
        this.fourth = fourth;
        this.changed      = changed;
    }

    /**
     * Builds kind 1. Here fifth holds an xm0 rather than an li3.
     */
    public ComposeLambda(final ld4 first, final i16 second, final yw0 third, final boolean flag, final qm3 fourth, final xm0 fifth, final int changed) {
        this.kind       = 1;
        this.first      = first;
        this.second = second;
        this.third  = third;
        this.flag   = flag;
        this.fourth = fourth;
        this.fifth  = fifth;
        this.changed = changed;
    }

    /**
     * Builds kind 2 with the objects stored out of parameter order: su0 goes into third, c92 into
     * fourth and k82 into second, as the kind-2 branch expects.
     */
    public ComposeLambda(final String first, final boolean flag, final su0 third, final li3 fifth, final c92 fourth, final k82 second, final int changed) {
        this.kind       = 2;
        this.first       = first;
        this.flag        = flag;
        this.third      = third;
        this.fifth         = fifth;
        this.fourth = fourth;
        this.second     = second;
        this.changed      = changed;
    }

    /**
     * Returns the callee's own result for kinds 0, 3 and 4, and o76.a for every other kind once
     * the call finishes.
     */
    @Override
    public final Object invoke(final Object composerObject, final Object flagsObject) {
        final Object fifthValue = this.fifth;
        final Object firstValue = this.first;
        final Object secondValue = this.second;
        final Object thirdValue = this.third;
        final Object fourthValue = this.fourth;
        final int changedFlags = this.changed;
        // Returned by the branches that call a function without using its result.
        final o76 unit = o76.a;
        switch (this.kind) {
            default: {
                final li3 modifier = (li3) fifthValue;
                final cc5 target = (cc5) firstValue;
                final pl3 interactionSource = (pl3) secondValue;
                final xm0 composableLambda3 = (xm0) thirdValue;
                final xm0 composableLambda4 = (xm0) fourthValue;
                final do0 composer = (do0) composerObject;
                ((Integer) flagsObject).getClass();
                // Sets bit 0 of the captured int before om7.i: changed 6 becomes 7, and 7 stays 7.
                // The incoming int is only cast just above, which throws if it is null or not an
                // Integer.
                final int updatedFlags = om7.i(changedFlags | 0x1);
                bc5.d(modifier, target, this.flag, interactionSource, composableLambda3, composableLambda4, composer, updatedFlags);
                return unit;
            }
            case 0: {
                final AnnotationListBottomBarStyling annotationListBottomBarStyling = (AnnotationListBottomBarStyling) firstValue;
                final k82 composeFunction1 = (k82) secondValue;
                final k82 composeFunction2 = (k82) thirdValue;
                final AnnotationListValues annotationListValues = (AnnotationListValues) fourthValue;
                final li3 modifier2 = (li3) fifthValue;
                final do0 composer2 = (do0) composerObject;
                final int intValue = (int) flagsObject;
                // Unlike the default branch, this passes the captured int and the incoming int to
                // the callee unmodified and returns what the callee returns.
                return AnnotationListBottomBarKt.b(annotationListBottomBarStyling, this.flag, composeFunction1, composeFunction2, annotationListValues, modifier2, changedFlags, composer2, intValue);
            }
            case 1: {
                final ld4 target = (ld4) firstValue;
                final i16 state = (i16) secondValue;
                final yw0 coroutineScope = (yw0) thirdValue;
                final qm3 owner = (qm3) fourthValue;
                final xm0 composableLambda5 = (xm0) fifthValue;
                final do0 composer3 = (do0) composerObject;
                ((Integer) flagsObject).getClass();
                final int updatedFlags = om7.i(changedFlags | 0x1);
                ho2.b(target, state, coroutineScope, this.flag, owner, composableLambda5, composer3, updatedFlags);
                // break instead of return, so control reaches the shared return of o76.a at the
                // end.
                break;
            }
            case 2: {
                final String text = (String) firstValue;
                final su0 settings = (su0) thirdValue;
                final li3 modifier3 = (li3) fifthValue;
                final c92 composeFunction3 = (c92) fourthValue;
                final k82 composeFunction4 = (k82) secondValue;
                final do0 composer4 = (do0) composerObject;
                ((Integer) flagsObject).getClass();
                final int updatedFlags = om7.i(changedFlags | 0x1);
                xu0.c(text, this.flag, settings, modifier3, composeFunction3, composeFunction4, composer4, updatedFlags);
                break;
            }
            case 3: {
                final ToolbarItem.Submenu submenu = (ToolbarItem.Submenu) firstValue;
                final m82 function1 = (m82) secondValue;
                final ToolbarItem toolbarItem = (ToolbarItem) thirdValue;
                final pl3 interactionSource2 = (pl3) fourthValue;
                final li3 modifier4 = (li3) fifthValue;
                final do0 composer5 = (do0) composerObject;
                final int composeContent2 = (int) flagsObject;
                return NutrientFloatingToolbarKt.o0(submenu, this.flag, function1, toolbarItem, interactionSource2, modifier4, changedFlags, composer5, composeContent2);
            }
            case 4: {
                final Signature signature = (Signature) firstValue;
                final k82 composeFunction1 = (k82) secondValue;
                final k82 composeFunction2 = (k82) thirdValue;
                final li3 modifier2 = (li3) fifthValue;
                final SignatureLayoutStyle layoutStyle = (SignatureLayoutStyle) fourthValue;
                final do0 composer6 = (do0) composerObject;
                final int intValue = (int) flagsObject;
                return SignatureListItemKt.b(signature, composeFunction1, composeFunction2, this.flag, modifier2, layoutStyle, changedFlags, composer6, intValue);
            }
        }
        return unit;
    }
}
