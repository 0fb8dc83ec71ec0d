/*
 * Builds a floating create-document button with an expandable action menu and a full-size
 * tap-catching layer, all driven by one CreateDocumentFabState. CreateDocumentFab first builds the
 * list of creation actions from the state's availability flags. It then lays out a box holding
 * OutsideTapCatcher and a visibility-animated menu whose slots are filled by expandedContentBody,
 * creationActionItemsBody and the icon and label bodies. Each item's click clears the expanded
 * flag before running the action's own callback. The three composable functions register a rerun
 * block that replays their original flags, and the private bodies are exposed through the
 * one-letter public static methods at the end.
 */
package com.pspdfkit.viewer.ui.activity;

import com.pspdfkit.R;

import java.util.List;

import unnamed.AlignmentConstants;
import unnamed.ArrayUtils;
import unnamed.BasicText;
import unnamed.Bitmap2;
import unnamed.BoxInfer;
import unnamed.BoxMeasurer;
import unnamed.BoxScope;
import unnamed.BrushHolder;
import unnamed.CompositionLocalMap;
import unnamed.ComposableLambdas;
import unnamed.ComposeFunction1;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.Composer;
import unnamed.EmptyComposerValue;
import unnamed.EmptyModifierHolder;
import unnamed.EnterExitTransitions;
import unnamed.EnterTransition;
import unnamed.ExitTransition;
import unnamed.Function1;
import unnamed.Function2Dispatcher;
import unnamed.IconComposable;
import unnamed.InteractionSource;
import unnamed.MeasurePolicyHolder;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.MultiCaseFunction;
import unnamed.MultiFunctionAdapter;
import unnamed.MutableListHolder;
import unnamed.PainterResources;
import unnamed.RecomposeScope;
import unnamed.RememberHelper;
import unnamed.SemanticsBinder;
import unnamed.SemanticsProps;
import unnamed.StringResources;
import unnamed.SurfaceHelper;
import unnamed.TransformOriginFactory;
import unnamed.Unit;
import unnamed.VisibilityAnimator;
import unnamed.MenuItemScope;
import unnamed.ExpandedScope;
import unnamed.StateFunctionAdapter;
import unnamed.ContentFunctionAdapter;
import unnamed.RecomposeBlockAdapter;
import unnamed.OutsideTapRecomposeAdapter;
import unnamed.ToggleRecomposeAdapter;

public final class CreateDocumentFabKt {

    /**
     * Built from (1.0, 1.0) and shared by FabEnter and FabExit, so entry and exit use the same
     * origin.
     */
    private static final long FabTransformOrigin = TransformOriginFactory.b(1.0f, 1.0f);

    /**
     * Combines a spatial part (MenuMotion.spatial with the shared origin) and an effects part
     * (MenuMotion.effects); used only when the state asks for animated visibility changes.
     */
    private static final EnterTransition FabEnter = EnterExitTransitions.e(MenuMotion.INSTANCE.spatial(), 0.0f, FabTransformOrigin, 2).a(EnterExitTransitions.c(MenuMotion.INSTANCE.effects(), 2));

    /**
     * Counterpart of FabEnter for leaving, built from the same two MenuMotion specs and the same
     * origin.
     */
    private static final ExitTransition FabExit = EnterExitTransitions.f(MenuMotion.INSTANCE.spatial(), FabTransformOrigin, 2).a(EnterExitTransitions.d(MenuMotion.INSTANCE.effects(), 2));

    /**
     * Here i carries two flag bits per parameter and i2 the defaults mask; both are replayed
     * unchanged by the rerun block at the end.
     */
    public static final void CreateDocumentFab(final CreateDocumentFabState state, Modifier modifier, Composer composerImpl, final int i, final int i2) {
        Modifier modifierL;
        state.getClass();
        ComposerImpl composerImpl2 = (ComposerImpl) composerImpl;
        composerImpl2.X(-532333039);
        int i3;
        // When the caller left the state bits at 0, they are filled with 4 if f(state) is true and
        // 2 otherwise.
        if ((i & 6) == 0) {
            i3 = (composerImpl2.f(state) ? 4 : 2) | i;
        } else {
            i3 = i;
        }
        // Bit 2 of the defaults mask means no modifier was passed.
        int modifierDefault = i2 & 2;
        if (modifierDefault != 0) {
            // A defaulted modifier gets 48 in its bits, so f is never called on it.
            i3 |= 48;
        } else if ((i & 48) == 0) {
            i3 |= composerImpl2.f(modifier) ? 32 : 16;
        }
        // Mask 19 covers bit 0 and the low flag of each parameter; e.g. i3 = 18 gives 18, so the
        // second argument is false, while i3 = 20 (4 and 16) gives 16, so it is true.
        if (composerImpl2.N(i3 & 1, (i3 & 19) != 18)) {
            Modifier emptyModifier = EmptyModifierHolder.a;
            if (modifierDefault != 0) {
                // Resolved only after the flags are settled, so the rerun block below receives the
                // modifier actually used.
                modifier = emptyModifier;
            }
            int i4 = i3 & 14;
            // i4 keeps only the state's flag bits (mask 14), so creationActions reads the same
            // change information for state.
            List<CreationAction> listCreationActions = creationActions(state, composerImpl2, i4);
            Modifier modifierThen = modifier.then(ModifierCompanion.c);
            MeasurePolicyHolder measurePolicyHolderC = BoxMeasurer.c(AlignmentConstants.p, false);
            int iHashCode = Long.hashCode(composerImpl2.T);
            CompositionLocalMap localMap = composerImpl2.l();
            Modifier modifierD = ComposedModifier.d(composerImpl2, modifierThen);
            ComposerInternals.d.getClass();
            composerImpl2.Z();
            if (composerImpl2.S) {
                composerImpl2.k(ComposeNodeFactory.g0);
            } else {
                composerImpl2.i0();
            }
            ComposerSetter.e(composerImpl2, ComposeNodeKeys.t, measurePolicyHolderC);
            ComposerSetter.e(composerImpl2, ComposeNodeKeys.s, localMap);
            Integer numValueOf = Integer.valueOf(iHashCode);
            ComposerSetter.e(composerImpl2, ComposeNodeKeys.u, numValueOf);
            ComposerSetter.c(composerImpl2);
            ComposerSetter.e(composerImpl2, ComposeNodeKeys.r, modifierD);
            boolean expanded = state.getExpanded();
            // z8 holds when the state bits equal 4, e.g. after f(state) returned true; then, or
            // when the slot reads EmptyComposerValue.a, the StateFunctionAdapter with code 3 is
            // rebuilt and stored.
            boolean z8 = i4 == 4;
            Object objK = composerImpl2.K();
            if (z8 || objK == EmptyComposerValue.a) {
                objK = new StateFunctionAdapter(state, (byte) 3);
                composerImpl2.f0(objK);
            }
            // OutsideTapCatcher lays out nothing unless expanded is true, so this callback can
            // only fire while the menu is open.
            OutsideTapCatcher(expanded, (ComposeFunction1) objK, composerImpl2, 0);
            // Visibility follows state.getVisible(); with animation turned off, EnterTransition.a
            // and ExitTransition.a replace FabEnter and FabExit. The content lambda captures both
            // the state and the action list built above.
            VisibilityAnimator.d(state.getVisible(), BoxScope.a.a(emptyModifier, AlignmentConstants.x), state.getAnimateVisibilityChange$viewer() ? FabEnter : EnterTransition.a, state.getAnimateVisibilityChange$viewer() ? FabExit : ExitTransition.a, null, ComposableLambdas.l(-338288013, new ContentFunctionAdapter(state, listCreationActions), composerImpl2), composerImpl2, 196608, 16);
            composerImpl2.p(true);
        } else {
            composerImpl2.Q();
        }
        modifierL = modifier;
        RecomposeScope recomposeScopeR = composerImpl2.r();
        // Reached on both the full and the skipped path, so a later rerun gets the same state, the
        // resolved modifier and the caller's original flags.
        if (recomposeScopeR != null) {
            recomposeScopeR.d = new RecomposeBlockAdapter(state, modifierL, i, i2, (byte) 0);
        }
    }

    /**
     * Menu content: passes the expanded flag, a Function2Dispatcher slot (code 16) and an item
     * slot over the action list to ArrayUtils.a. The N check sees false when the index bits in
     * mask 17 read exactly 16.
     */
    private static final Unit
    expandedContentBody(CreateDocumentFabState state, List creationActions, ExpandedScope $this$FabMenu, Composer p3, int index) {
        $this$FabMenu.getClass();
        ComposerImpl composerImpl = (ComposerImpl) p3;
        if (composerImpl.N(index & 1, (index & 17) != 16)) {
            ArrayUtils.a(state.getExpanded(), ComposableLambdas.l(-488033256, new Function2Dispatcher(state, (byte) 16), composerImpl), null, null, ComposableLambdas.l(-1101234052, new ContentFunctionAdapter(creationActions, state), composerImpl), composerImpl, 24624);
        } else {
            composerImpl.Q();
        }
        return Unit.a;
    }

    /**
     * Collapses the menu by clearing the expanded flag; exposed as d.
     */
    private static final Unit
    collapseFabState(CreateDocumentFabState state) {
        state.setExpanded(false);
        return Unit.a;
    }

    /**
     * Sets the expanded flag to the given value; exposed as o.
     */
    private static final Unit
    setExpandedState(CreateDocumentFabState state, boolean isExpanded) {
        state.setExpanded(isExpanded);
        return Unit.a;
    }

    /**
     * Slot body that calls CreateDocumentToggleButton with flags 0 unless the N check fails.
     */
    private static final Unit
    toggleButtonBody(CreateDocumentFabState state, Composer p1, int index) {
        ComposerImpl composerImpl = (ComposerImpl) p1;
        if (composerImpl.N(index & 1, (index & 3) != 2)) {
            CreateDocumentToggleButton(state, composerImpl, 0);
        } else {
            composerImpl.Q();
        }
        return Unit.a;
    }

    /**
     * One menu item per action, in list order. When the scope's bits are 0, they come from h if
     * bit 8 is set and from f otherwise.
     */
    private static final Unit
    creationActionItemsBody(List creationActions, CreateDocumentFabState state, MenuItemScope $this$FabMenuItem, Composer p3, int index) {
        $this$FabMenuItem.getClass();
        if ((index & 6) == 0) {
            index |= ((index & 8) == 0 ? ((ComposerImpl) p3).f($this$FabMenuItem) : ((ComposerImpl) p3).h($this$FabMenuItem)) ? 4 : 2;
        }
        if (((ComposerImpl) p3).N(index & 1, (index & 19) != 18)) {
            List list = creationActions;
            for (final CreationAction creationAction : (List<CreationAction>) list) {
                // Uses | rather than ||, so f runs for both state and action; a new click lambda
                // is built if either returns true.
                boolean zF = ((ComposerImpl) p3).f(state) | ((ComposerImpl) p3).f(creationAction);
                Object objK = ((ComposerImpl) p3).K();
                if (zF || objK == EmptyComposerValue.a) {
                    // Collapsing first means the expanded flag is already false when the action's
                    // callback runs, even if that callback throws.
                    objK = (ComposeFunction1) () -> {
                        state.setExpanded(false);
                        creationAction.getOnClick().invoke();
                        return Unit.a;
                    };
                    ((ComposerImpl) p3).f0(objK);
                }
                // Each item gets two CreationActionFunction slots, codes 0 and 1, both bound to
                // the same action.
                ArrayUtils.b($this$FabMenuItem, (ComposeFunction1) objK, ComposableLambdas.l(698547702, new CreationActionFunction(creationAction, (byte) 0), (ComposerImpl) p3), ComposableLambdas.l(962568567, new CreationActionFunction(creationAction, (byte) 1), (ComposerImpl) p3), null, 0L, 0L, (ComposerImpl) p3, (index & 14) | 3456);
            }
        } else {
            ((ComposerImpl) p3).Q();
        }
        return Unit.a;
    }

    /**
     * Icon slot: resolves the action's drawable id through PainterResources.d on each run of the
     * body.
     */
    private static final Unit
    creationActionIconBody(CreationAction creationAction, Composer p1, int index) {
        ComposerImpl composerImpl = (ComposerImpl) p1;
        if (composerImpl.N(index & 1, (index & 3) != 2)) {
            IconComposable.c(PainterResources.d(creationAction.getIcon(), composerImpl, 0), null, null, 0L, composerImpl, BrushHolder.$stable | 48, 12);
        } else {
            composerImpl.Q();
        }
        return Unit.a;
    }

    /**
     * Label slot: resolves the action's string id through StringResources.m and hands the text to
     * BasicText.b.
     */
    private static final Unit
    creationActionLabelBody(CreationAction creationAction, Composer p1, int index) {
        ComposerImpl composerImpl = (ComposerImpl) p1;
        if (composerImpl.N(index & 1, (index & 3) != 2)) {
            BasicText.b(StringResources.m(composerImpl, creationAction.getLabel()), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.Q();
        }
        return Unit.a;
    }

    /**
     * The state bits are filled as in CreateDocumentFab. The expanded flag, a MultiFunctionAdapter
     * callback (code 28) and a fixed ComposableSingletons lambda then go to ArrayUtils.e.
     */
    private static final void CreateDocumentToggleButton(final CreateDocumentFabState state, Composer composerImpl, final int i) {
        ComposerImpl composerImpl2 = (ComposerImpl) composerImpl;
        composerImpl2.X(213341871);
        int i2;
        if ((i & 6) == 0) {
            i2 = (composerImpl2.f(state) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        if (composerImpl2.N(i2 & 1, (i2 & 3) != 2)) {
            boolean expanded = state.getExpanded();
            // True only when the state bits read 4; otherwise the stored callback is kept unless
            // the slot is empty.
            boolean z8 = (i2 & 14) == 4;
            Object objK = composerImpl2.K();
            if (z8 || objK == EmptyComposerValue.a) {
                objK = new MultiFunctionAdapter(state, (byte) 28);
                composerImpl2.f0(objK);
            }
            ArrayUtils.e(expanded, (Function1) objK, null, null, null, null, null, ComposableSingletons$CreateDocumentFabKt.INSTANCE.getLambda$32150005$viewer(), composerImpl2, 12582912);
        } else {
            composerImpl2.Q();
        }
        // Replays the caller's i, not the filled i2, so a rerun recomputes the state bits from
        // scratch.
        RecomposeScope recomposeScopeR = ((ComposerImpl) composerImpl).r();
        if (recomposeScopeR != null) {
            recomposeScopeR.d = new ToggleRecomposeAdapter(state, i, (byte) 1);
        }
    }

    /**
     * Rerun entry: index | 1 sets bit 0 before BoxInfer.i, e.g. 0 becomes 1; index2 is ignored.
     */
    private static final Unit
    toggleButtonContentBody(CreateDocumentFabState state, int index, Composer composerImpl, int index2) {
        CreateDocumentToggleButton(state, composerImpl, BoxInfer.i(index | 1));
        return Unit.a;
    }

    /**
     * Each invoke method here runs exactly one of the state's callbacks and does nothing else.
     */
    private static final Unit
    invokeAddConnection(CreateDocumentFabState state) {
        state.getOnAddConnection().invoke();
        return Unit.a;
    }

    private static final Unit
    invokeCreateFolder(CreateDocumentFabState state) {
        state.getOnCreateFolder().invoke();
        return Unit.a;
    }

    private static final Unit
    invokeCreateFromGalleryImage(CreateDocumentFabState state) {
        state.getOnCreateFromGalleryImage().invoke();
        return Unit.a;
    }

    private static final Unit
    invokeCreateFromCamera(CreateDocumentFabState state) {
        state.getOnCreateFromCamera().invoke();
        return Unit.a;
    }

    private static final Unit
    invokeCreateBlankDocument(CreateDocumentFabState state) {
        state.getOnCreateBlankDocument().invoke();
        return Unit.a;
    }

    /**
     * Fixed order: add connection and new folder only when their flags are on, gallery image
     * always, camera only when available, blank document always. That gives 2 to 5 entries, each
     * pairing a drawable id, a string id and a StateFunctionAdapter with its own code.
     */
    private static final List<CreationAction> creationActions(final CreateDocumentFabState state, Composer composerImpl, int i) {
        ComposerImpl composerImpl2 = (ComposerImpl) composerImpl;
        composerImpl2.W(-1253640232);
        MutableListHolder mutableListHolderJ = ArrayUtils.j();
        if (state.getAddConnectionActionAvailable()) {
            // Each optional branch, taken or not, opens with a W call on its own integer and
            // closes with p(false), so both paths have the same shape.
            composerImpl2.W(-942579098);
            int i2 = com.pspdfkit.viewer.shared.R.drawable.ic_add_connection;
            int i3 = com.pspdfkit.viewer.shared.R.string.action_add_connection;
            int i4 = i & 14;
            // Rebuild test. State bits 4: 4^6 = 2, not above 4, so (i & 6) == 4 decides and is
            // true. Bits 0: 0^6 = 6, so f(state) decides. Bits 2: 4^... gives 2^6 = 4 and (i & 6)
            // == 2, so only an empty slot rebuilds.
            boolean z7 = (i4 ^ 6) > 4 && ((ComposerImpl) composerImpl).f(state) || (i & 6) == 4;
            Object objK = ((ComposerImpl) composerImpl).K();
            if (z7 || objK == EmptyComposerValue.a) {
                objK = new StateFunctionAdapter(state, (byte) 4);
                ((ComposerImpl) composerImpl).f0(objK);
            }
            mutableListHolderJ.add(new CreationAction(i2, i3, (ComposeFunction1) objK));
            ((ComposerImpl) composerImpl).p(false);
        } else {
            ((ComposerImpl) composerImpl).W(-942299447);
            ((ComposerImpl) composerImpl).p(false);
        }
        if (state.getFolderActionAvailable()) {
            ((ComposerImpl) composerImpl).W(-942253226);
            int i5 = com.pspdfkit.viewer.shared.R.drawable.ic_folder;
            int i6 = com.pspdfkit.viewer.shared.R.string.btn_new_folder;
            int i7 = i & 14;
            boolean z8 = (i7 ^ 6) > 4 && ((ComposerImpl) composerImpl).f(state) || (i & 6) == 4;
            Object objK2 = ((ComposerImpl) composerImpl).K();
            if (z8 || objK2 == EmptyComposerValue.a) {
                objK2 = new StateFunctionAdapter(state, (byte) 5);
                ((ComposerImpl) composerImpl).f0(objK2);
            }
            mutableListHolderJ.add(new CreationAction(i5, i6, (ComposeFunction1) objK2));
            ((ComposerImpl) composerImpl).p(false);
        } else {
            ((ComposerImpl) composerImpl).W(-941988951);
            ((ComposerImpl) composerImpl).p(false);
        }
        // The gallery entry has no availability check and no W bracket.
        int i8 = R.drawable.pspdf__ic_image;
        int i9 = com.pspdfkit.viewer.shared.R.string.btn_document_from_gallery;
        int i10 = i & 14;
        boolean z9 = (i10 ^ 6) > 4 && ((ComposerImpl) composerImpl).f(state) || (i & 6) == 4;
        Object objK3 = ((ComposerImpl) composerImpl).K();
        if (z9 || objK3 == EmptyComposerValue.a) {
            objK3 = new StateFunctionAdapter(state, (byte) 0);
            ((ComposerImpl) composerImpl).f0(objK3);
        }
        mutableListHolderJ.add(new CreationAction(i8, i9, (ComposeFunction1) objK3));
        if (state.getCameraActionAvailable()) {
            ((ComposerImpl) composerImpl).W(-941691537);
            int i11 = R.drawable.pspdf__ic_camera;
            int i12 = com.pspdfkit.viewer.shared.R.string.btn_document_from_camera;
            // Reuses i10 from the gallery step; it equals i & 14 as in the earlier branches.
            boolean z10 = (i10 ^ 6) > 4 && ((ComposerImpl) composerImpl).f(state) || (i & 6) == 4;
            Object objK4 = ((ComposerImpl) composerImpl).K();
            if (z10 || objK4 == EmptyComposerValue.a) {
                objK4 = new StateFunctionAdapter(state, (byte) 1);
                ((ComposerImpl) composerImpl).f0(objK4);
            }
            mutableListHolderJ.add(new CreationAction(i11, i12, (ComposeFunction1) objK4));
            ((ComposerImpl) composerImpl).p(false);
        } else {
            ((ComposerImpl) composerImpl).W(-941420535);
            ((ComposerImpl) composerImpl).p(false);
        }
        int i13 = com.pspdfkit.viewer.shared.R.drawable.ic_file;
        int i14 = com.pspdfkit.viewer.shared.R.string.btn_new_document;
        boolean z11 = (i10 ^ 6) > 4 && ((ComposerImpl) composerImpl).f(state) || (i & 6) == 4;
        Object objK5 = ((ComposerImpl) composerImpl).K();
        if (z11 || objK5 == EmptyComposerValue.a) {
            objK5 = new StateFunctionAdapter(state, (byte) 2);
            ((ComposerImpl) composerImpl).f0(objK5);
        }
        mutableListHolderJ.add(new CreationAction(i13, i14, (ComposeFunction1) objK5));
        // The returned list is ArrayUtils.h applied to the filled holder; the next p(false) closes
        // the W call opened at the start.
        MutableListHolder mutableListHolderH = ArrayUtils.h(mutableListHolderJ);
        ((ComposerImpl) composerImpl).p(false);
        return mutableListHolderH;
    }

    /**
     * Rerun entry for CreateDocumentFab: sets bit 0 of the saved flags, passes the defaults mask
     * unchanged and ignores index3.
     */
    private static final Unit
    createDocumentFabContentBody(CreateDocumentFabState state, Modifier modifier, int index, int index2, Composer composerImpl, int index3) {
        Composer composer = composerImpl;
        CreateDocumentFab(state, modifier, composer, BoxInfer.i(index | 1), index2);
        return Unit.a;
    }

    // Full-size clickable layer that collapses the menu when tapped outside of it.
    private static final void OutsideTapCatcher(final boolean isExpanded, final ComposeFunction1 onOutsideTap, Composer composerImpl, final int i) {
        ComposerImpl composerImpl2 = (ComposerImpl) composerImpl;
        composerImpl2.X(-1107292603);
        int i2;
        if ((i & 6) == 0) {
            // The flag is filled with 4 or 2 from g for the boolean; the callback's bits are
            // filled from h.
            i2 = (composerImpl2.g(isExpanded) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        if ((i & 48) == 0) {
            i2 |= composerImpl2.h(onOutsideTap) ? 32 : 16;
        }
        if (composerImpl2.N(i2 & 1, (i2 & 19) != 18)) {
            // Collapsed case: nothing is laid out, and the method registers rerun code 0 and
            // returns before the shared tail. The tail's code 1 block is therefore set only on the
            // expanded and skipped paths.
            if (isExpanded) {
                Object objK = composerImpl2.K();
                ComposerSentinel emptyComposerValue = EmptyComposerValue.a;
                // RememberHelper.e is called only when the slot reads EmptyComposerValue.a;
                // otherwise the stored object is cast and reused.
                InteractionSource interactionSource = (InteractionSource) (objK == emptyComposerValue ? RememberHelper.e(composerImpl2) : objK);
                Object objK2 = composerImpl2.K();
                if (objK2 == emptyComposerValue) {
                    // Captures nothing, so it is built once, only on an empty slot.
                    objK2 = new MultiCaseFunction((byte) 18);
                    composerImpl2.f0(objK2);
                }
                // The full-size layer passes the pspdf__close string and onOutsideTap to
                // SurfaceHelper.b.
                BoxMeasurer.a(SurfaceHelper.b(SemanticsProps.b(ModifierCompanion.c, false, (Function1) objK2), interactionSource, null, false, StringResources.m(composerImpl2, R.string.pspdf__close), null, onOutsideTap, 20), composerImpl2, 0);
            } else {
                RecomposeScope recomposeScopeR = composerImpl2.r();
                if (recomposeScopeR == null) {
                    return;
                }
                recomposeScopeR.d = new OutsideTapRecomposeAdapter(isExpanded, onOutsideTap, i, (byte) 0);
                return;
            }
        } else {
            composerImpl2.Q();
        }
        RecomposeScope recomposeScopeR2 = ((ComposerImpl) composerImpl).r();
        if (recomposeScopeR2 == null) {
            return;
        }
        recomposeScopeR2.d = new OutsideTapRecomposeAdapter(isExpanded, onOutsideTap, i, (byte) 1);
    }

    /**
     * Both rerun entries set bit 0 of the saved flags, pass them through BoxInfer.i and ignore
     * index2.
     */
    private static final Unit
    outsideTapCatcherWrapperBody(boolean expanded, ComposeFunction1 onOutsideTap, int index, Composer composerImpl, int index2) {
        OutsideTapCatcher(expanded, onOutsideTap, composerImpl, BoxInfer.i(index | 1));
        return Unit.a;
    }

    private static final Unit
    outsideTapCatcherContentBody(boolean expanded, ComposeFunction1 onOutsideTap, int index, Composer composerImpl, int index2) {
        OutsideTapCatcher(expanded, onOutsideTap, composerImpl, BoxInfer.i(index | 1));
        return Unit.a;
    }

    /**
     * Passes the receiver to SemanticsBinder.j; exposed as q.
     */
    private static final Unit
    consumeOutsideTapBody(Bitmap2 $this$Canvas) {
        $this$Canvas.getClass();
        SemanticsBinder.j($this$Canvas);
        return Unit.a;
    }

    /**
     * The one-letter public methods each pass their arguments unchanged to one private body and
     * return its Unit.
     */
    public static Unit a(CreateDocumentFabState state) {
        return invokeAddConnection(state);
    }

    public static Unit c(CreateDocumentFabState state) {
        return invokeCreateFromCamera(state);
    }

    public static Unit d(CreateDocumentFabState state) {
        return collapseFabState(state);
    }

    public static Unit e(boolean expanded, ComposeFunction1 onOutsideTap, int index, Composer composerImpl, int index2) {
        return outsideTapCatcherContentBody(expanded, onOutsideTap, index, composerImpl, index2);
    }

    public static Unit f(List creationActions, CreateDocumentFabState state, MenuItemScope $this$FabMenuItem, Composer p3, int index) {
        return creationActionItemsBody(creationActions, state, $this$FabMenuItem, p3, index);
    }

    public static Unit g(CreateDocumentFabState state) {
        return invokeCreateFolder(state);
    }

    public static Unit h(CreationAction creationAction, Composer p1, int index) {
        return creationActionIconBody(creationAction, p1, index);
    }

    public static Unit i(CreateDocumentFabState state, int index, Composer composerImpl, int index2) {
        return toggleButtonContentBody(state, index, composerImpl, index2);
    }

    public static Unit j(CreateDocumentFabState state) {
        return invokeCreateFromGalleryImage(state);
    }

    public static Unit k(CreateDocumentFabState state, Composer p1, int index) {
        return toggleButtonBody(state, p1, index);
    }

    public static Unit l(CreateDocumentFabState state, Modifier modifier, int index, int index2, Composer composerImpl, int index3) {
        return createDocumentFabContentBody(state, modifier, index, index2, composerImpl, index3);
    }

    public static Unit m(CreateDocumentFabState state, List creationActions, ExpandedScope $this$FabMenu, Composer p3, int index) {
        return expandedContentBody(state, creationActions, $this$FabMenu, p3, index);
    }

    public static Unit n(CreationAction creationAction, Composer p1, int index) {
        return creationActionLabelBody(creationAction, p1, index);
    }

    public static Unit o(CreateDocumentFabState state, boolean isExpanded) {
        return setExpandedState(state, isExpanded);
    }

    public static Unit p(boolean expanded, ComposeFunction1 onOutsideTap, int index, Composer composerImpl, int index2) {
        return outsideTapCatcherWrapperBody(expanded, onOutsideTap, index, composerImpl, index2);
    }

    public static Unit q(Bitmap2 $this$Canvas) {
        return consumeOutsideTapBody($this$Canvas);
    }

    public static Unit r(CreateDocumentFabState state) {
        return invokeCreateBlankDocument(state);
    }
}
