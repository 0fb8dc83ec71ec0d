/*
 * Builds the image-signature screen as a column. The column holds a host for the given canvas view
 * that takes the remaining height, then a divider shown only in one layout, then a full-size box
 * holding the save-signature chip and the accept FAB. Two saveable int states link the parts. The
 * canvas host's reported size is stored in the first state and passed to
 * DrawElectronicSignatureScreenKt.CalculateSignatureBoxVerticalPadding, whose callback writes its
 * result into the second state. That second value then comes back as vertical padding on the
 * canvas host. The public methods at the end forward to the private lambda bodies.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment;
import com.pspdfkit.internal.ui.dialog.signatures.ImageElectronicSignatureCanvasView;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureCanvasView;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle;

import unnamed.Alignment;
import unnamed.AlignmentConstants;
import unnamed.AlignmentHolder;
import unnamed.AndroidCompositionLocals;
import unnamed.BoxKt;
import unnamed.BoxMeasurer;
import unnamed.BoxScope;
import unnamed.ColorUtils2;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposableLambdas;
import unnamed.ComposableUtils;
import unnamed.ComposeFunction1;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeInitializer;
import unnamed.ComposeNodeKey;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.ComposerSetterHelper;
import unnamed.CompositionLocalMap;
import unnamed.CompositionLocals;
import unnamed.Density;
import unnamed.DimensionResources;
import unnamed.DrawModifier;
import unnamed.EmptyComposerValue;
import unnamed.FabContentFunction;
import unnamed.FabKt;
import unnamed.FabScope;
import unnamed.FillModifier;
import unnamed.Function1;
import unnamed.IntBoxing;
import unnamed.LambdaDispatcher4;
import unnamed.LayoutCoordinatesScope;
import unnamed.LazyGridComposable;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.ModifierHolder;
import unnamed.PaddingModifiers;
import unnamed.ParcelableMutableIntState;
import unnamed.RecomposeScope;
import unnamed.SurfaceKt;
import unnamed.TestTagModifiers;
import unnamed.Unit;
import unnamed.WeightModifier;
import unnamed.WidthLambda;
import unnamed.WidthState;
import unnamed.WidthStateFactory;

public final class ImageElectronicSignatureScreenKt {
    /**
     * The last three ints carry flags rather than sizes. startMargin holds the caller's change
     * flags for the first ten parameters: bit 0 forces a run, then three bits per parameter.
     * endMargin holds the flags for layoutStyle and modifier. bottomMargin is the default mask,
     * where bit 11 (2048) means modifier was not supplied. The getClass() calls below throw at
     * once if any required object argument is null.
     */
    public static final void ImageElectronicSignatureScreen(ImageElectronicSignatureCanvasView canvasView,
                                                             SignatureCanvasView.Listener canvasViewListener,
                                                             IntentChooserImagePickerFragment.OnImagePickedListener onImagePickedListener,
                                                             ComposeFunction1 startContentPadding,
                                                             boolean bottomContentPadding,
                                                             boolean startBottomContentPadding,
                                                             boolean endBottomContentPadding,
                                                             Function1 onSaveSignatureSelected,
                                                             boolean bottomSystemBarsInsetsPresent,
                                                             boolean bottomImeInsetsPresent,
                                                             SignatureLayoutStyle layoutStyle,
                                                             Modifier modifier,
                                                             Composer composer,
                                                             int startMargin,
                                                             int endMargin,
                                                             int bottomMargin) {
        // Starts from the caller's flags and gains one compare result per parameter in the blocks
        // below.
        int changed4 = startMargin;
        canvasView.getClass();
        canvasViewListener.getClass();
        onImagePickedListener.getClass();
        startContentPadding.getClass();
        onSaveSignatureSelected.getClass();
        layoutStyle.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(787931145);
        int notChangedFlag = 2;

        // Each block runs only when the caller left that parameter's state bits at zero. It
        // compares the value with the one stored in the slot table and or-s in "changed" (4 << 3i)
        // or "same" (2 << 3i) for parameter i. For canvasView, bit 3 (8) switches the test to
        // identity via changedInstance, and a changed view adds 4.
        if ((startMargin & 6) == 0) {
            changed4 = (((startMargin & 8) == 0 ? composerImpl.changed(canvasView) : composerImpl.changedInstance(canvasView)) ? 4 : 2) | startMargin;
        }

        if ((startMargin & 48) == 0) {
            changed4 |= composerImpl.changedInstance(canvasViewListener) ? 32 : 16;
        }

        if ((startMargin & 384) == 0) {
            changed4 |= ((startMargin & 512) == 0 ? composerImpl.changed(onImagePickedListener) : composerImpl.changedInstance(onImagePickedListener)) ? 256 : 128;
        }

        if ((startMargin & 3072) == 0) {
            changed4 |= composerImpl.changedInstance(startContentPadding) ? 2048 : 1024;
        }

        if ((startMargin & 24576) == 0) {
            changed4 |= composerImpl.changedBoolean(bottomContentPadding) ? 16384 : 8192;
        }

        if ((startMargin & 196608) == 0) {
            changed4 |= composerImpl.changedBoolean(startBottomContentPadding) ? 131072 : 65536;
        }

        if ((startMargin & 1572864) == 0) {
            changed4 |= composerImpl.changedBoolean(endBottomContentPadding) ? 1048576 : 524288;
        }

        if ((startMargin & 12582912) == 0) {
            changed4 |= composerImpl.changedInstance(onSaveSignatureSelected) ? 8388608 : 4194304;
        }

        if ((startMargin & 100663296) == 0) {
            changed4 |= composerImpl.changedBoolean(bottomSystemBarsInsetsPresent) ? 67108864 : 33554432;
        }

        if ((startMargin & 805306368) == 0) {
            changed4 |= composerImpl.changedBoolean(bottomImeInsetsPresent) ? 536870912 : 268435456;
        }

        // Same scheme on the second flag word: layoutStyle uses slot 0 (mask 6) and modifier uses
        // slot 1 (mask 48).
        int changed5;
        if ((endMargin & 6) == 0) {
            changed5 = endMargin | (((endMargin & 8) == 0 ? composerImpl.changed(layoutStyle) : composerImpl.changedInstance(layoutStyle)) ? 4 : notChangedFlag);
        } else {
            changed5 = endMargin;
        }

        int defaultModifierMask = bottomMargin & 2048;
        Modifier actualModifier;
        if (defaultModifierMask != 0) {
            // 48 fills both state bits of modifier's slot, so no comparison is made. The empty
            // default modifier is swapped in below, only once the body is known to run.
            changed5 |= 48;
            actualModifier = modifier;
        } else {
            actualModifier = modifier;
            if ((endMargin & 48) == 0) {
                changed5 |= composerImpl.changed(modifier) ? 32 : 16;
            }
        }

        // 306783378 sets the low bit of every one of the ten slots, which is the "same" code.
        // Masking with 306783379 also keeps bit 0, so the test is false only when no parameter
        // changed and no forced run was asked. 19 and 18 do the same for the two slots of
        // changed5. Otherwise the whole body is skipped and the previous output is kept.
        if (composerImpl.shouldExecute(changed4 & 1, (changed4 & 306783379) != 306783378 || (changed5 & 19) != 18)) {
            Modifier emptyModifier = ModifierHolder.INSTANCE;
            if (defaultModifierMask != 0) {
                actualModifier = emptyModifier;
            }

            Context context = (Context) composerImpl.consume(AndroidCompositionLocals.localContext);
            int isTablet;
            // Set to 1 when either inset flag is true. It then drives the divider and the vertical
            // centering of the chip and FAB.
            if (!bottomImeInsetsPresent && !bottomSystemBarsInsetsPresent) {
                isTablet = 0;
            } else {
                isTablet = 1;
            }

            Density density = (Density) composerImpl.consume(CompositionLocals.localDensity);
            Object[] inputs = new Object[0];

            // The factory is remembered once, so rememberSaveable receives the same lambda on
            // every recomposition.
            Object heightFactory = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.EMPTY;
            if (heightFactory == empty) {
                heightFactory = new WidthStateFactory((byte) 28);
                composerImpl.updateRememberedValue(heightFactory);
            }

            // rememberSaveable keeps the state across recompositions and restores it after the
            // activity is recreated. The empty inputs array means no key ever resets it.
            WidthState parcelableMutableIntState = (WidthState) ComposableUtils.rememberSaveable(inputs, (ComposeFunction1) heightFactory, composerImpl, 48);
            Object[] inputs2 = new Object[0];

            Object paddingFactory = composerImpl.rememberedValue();
            if (paddingFactory == empty) {
                paddingFactory = new WidthStateFactory((byte) 29);
                composerImpl.updateRememberedValue(paddingFactory);
            }

            WidthState parcelableMutableIntState2 = (WidthState) ComposableUtils.rememberSaveable(inputs2, (ComposeFunction1) paddingFactory, composerImpl, 48);

            // Reading the state during composition subscribes this function to it, so a new stored
            // size triggers recomposition.
            int contentWidth = ImageElectronicSignatureScreen$lambda$1(parcelableMutableIntState);
            // The callback that writes the padding result into the second state is rebuilt only if
            // that state object itself changes.
            boolean paddingStateChanged = composerImpl.changed(parcelableMutableIntState2);
            Object paddingCallback = composerImpl.rememberedValue();
            if (paddingStateChanged || paddingCallback == empty) {
                paddingCallback = new WidthLambda(parcelableMutableIntState2, (byte) 3);
                composerImpl.updateRememberedValue(paddingCallback);
            }

            // Moves bottomImeInsetsPresent's slot (bits 28–30) down to the callee's slot 0. For
            // example, 536870912 >> 27 = 4, which means "changed".
            DrawElectronicSignatureScreenKt.CalculateSignatureBoxVerticalPadding(bottomImeInsetsPresent, contentWidth, (Function1) paddingCallback, composerImpl, (changed4 >> 27) & 14);

            // Emits the column node. A new node is created on first insertion, otherwise the
            // existing one is reused. The setters then push the measure policy, composition
            // locals, key hash and materialized modifier into it. Children follow until the
            // matching end(true).
            ColumnMeasurePolicy measurePolicy = BoxKt.columnMeasurePolicy(Alignment.TOP, AlignmentConstants.START, composerImpl, 0);
            int compoundKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap composition = composerImpl.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materializeModifier(composerImpl, actualModifier);
            ComposerInternals.COMPANION.getClass();
            composerImpl.startReusableNode();

            boolean inserting = composerImpl.inserting;
            ComposeNodeInitializer nodeConstructor = ComposeNodeFactory.nodeConstructor;
            if (inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }

            ComposeNodeKey setMeasurePolicy = ComposeNodeKeys.setMeasurePolicy;
            ComposerSetter.set(composerImpl, setMeasurePolicy, measurePolicy);
            ComposeNodeKey setCompositionLocalMap = ComposeNodeKeys.setCompositionLocalMap;
            ComposerSetter.set(composerImpl, setCompositionLocalMap, composition);
            Integer valueOf = compoundKeyHash;
            ComposeNodeKey setCompositeKeyHash = ComposeNodeKeys.setCompositeKeyHash;
            ComposerSetter.set(composerImpl, setCompositeKeyHash, valueOf);
            ComposerSetter.updateKeyHash(composerImpl);
            ComposeNodeKey setModifier = ComposeNodeKeys.setModifier;
            ComposerSetter.set(composerImpl, setModifier, materialized);

            // True if the caller marked canvasView changed (slot value 4) or it is unstable and
            // differs by identity, or if the context or listener changed. The non-short-circuit |
            // makes the context and listener checks run every time, so their slot-table entries
            // stay in step.
            boolean canvasChanged = ((changed4 & 14) == 4 || (changed4 & 8) != 0 && composerImpl.changedInstance(canvasView))
                    | composerImpl.changedInstance(context) | composerImpl.changedInstance(canvasViewListener);
            boolean factoryChanged = ((changed4 & 896) == 256 || (changed4 & 512) != 0 && composerImpl.changedInstance(onImagePickedListener))
                    | canvasChanged;
            Object canvasFactory = composerImpl.rememberedValue();
            // The factory captures all four objects, so it is replaced whenever any of them
            // changes.
            if (factoryChanged || canvasFactory == empty) {
                LambdaDispatcher4 lambdaDispatcher = new LambdaDispatcher4(canvasView, context, canvasViewListener, onImagePickedListener, (byte) 9);
                composerImpl.updateRememberedValue(lambdaDispatcher);
                canvasFactory = lambdaDispatcher;
            }

            Function1 canvasFactoryFunction = (Function1) canvasFactory;
            FillModifier fillMaxWidth = ModifierCompanion.fillMaxWidth;
            // The size callback is bound to the first state and is rebuilt only when that state
            // object changes.
            boolean heightStateChanged = composerImpl.changed(parcelableMutableIntState);
            Object sizeCallback = composerImpl.rememberedValue();
            if (heightStateChanged || sizeCallback == empty) {
                sizeCallback = new WidthLambda(parcelableMutableIntState, (byte) 4);
                composerImpl.updateRememberedValue(sizeCallback);
            }

            // The modifier chain is full width, then the size report, then weight 1 with fill so
            // the host takes the column's leftover height, then vertical padding. The padding
            // comes from the second state, converted from pixels to dp. Because onSizeChanged sits
            // before the padding, the size it reports includes that padding.
            SurfaceKt.androidView(canvasFactoryFunction,
                    PaddingModifiers.paddingSymmetric(DrawModifier.onSizeChanged(fillMaxWidth, (Function1) sizeCallback).then(new WeightModifier(1.0f, true)), 0.0f,
                            density.toDp(ImageElectronicSignatureScreen$lambda$4(parcelableMutableIntState2)), 1),
                    null, composerImpl, 0, 4);
            // The two branches use distinct group keys so the composer can tell which branch was
            // emitted before. The divider uses a dimension resource for its height and a fixed
            // ARGB colour.
            if (isTablet != 0) {
                composerImpl.startReplaceGroup(1229822193);
                LazyGridComposable.divider(null, DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_divider_height), ColorUtils2.fromArgb(4289309099L), composerImpl, 384, 1);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(1229962499);
                composerImpl.end(false);
            }

            // Starts the full-size box that overlays the chip and the FAB, both positioned with
            // BoxScope.align.
            FillModifier fillMaxSize = ModifierCompanion.fillMaxSize;
            MeasurePolicy measurePolicy2 = BoxMeasurer.boxMeasurePolicy(AlignmentConstants.TOP_START, false);
            int hash2 = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap composition2 = composerImpl.currentCompositionLocalMap();
            Modifier modifier2 = ComposedModifier.materializeModifier(composerImpl, fillMaxSize);
            composerImpl.startReusableNode();

            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }

            ComposerSetter.set(composerImpl, setMeasurePolicy, measurePolicy2);
            ComposerSetter.set(composerImpl, setCompositionLocalMap, composition2);
            ComposerSetterHelper.setCompositeKeyHash(hash2, composerImpl, setCompositeKeyHash, composerImpl);
            ComposerSetter.set(composerImpl, setModifier, modifier2);
            Modifier modifier3 = PaddingModifiers.paddingAll(emptyModifier, DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__electronic_signature_save_signature_chip_padding));
            // CENTER_START when either inset flag is set, otherwise BOTTOM_START. The FAB below
            // mirrors this on the end side.
            AlignmentHolder saveSignatureAlignment = isTablet != 0 ? AlignmentConstants.CENTER_START : AlignmentConstants.BOTTOM_START;
            BoxScope saveSignatureModifier = BoxScope.INSTANCE;
            // Shifting by 15 moves parameters 5–7 (bits 16–24) to the callee's slots 0–2, and 1022
            // keeps exactly those nine bits. For example, 131072 >> 15 = 4, so
            // startBottomContentPadding arrives as "changed".
            SaveSignatureKt.SaveSignature(startBottomContentPadding, endBottomContentPadding, onSaveSignatureSelected, saveSignatureModifier.align(modifier3, saveSignatureAlignment), composerImpl, (changed4 >> 15) & 1022);
            // The FAB shows only while bottomContentPadding is true. Its flag word takes that
            // parameter's slot (bits 13–15 >> 12), and 196608 marks the content lambda's slot as
            // static.
            FabKt.animatedVisibility(bottomContentPadding,
                    saveSignatureModifier.align(PaddingModifiers.paddingAll(emptyModifier, DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_fab_margin)),
                            isTablet != 0 ? AlignmentConstants.CENTER_END : AlignmentConstants.BOTTOM_END),
                    null, null, null,
                    ComposableLambdas.rememberComposableLambda(1254275165, new FabContentFunction(layoutStyle, startContentPadding, (byte) 1), composerImpl),
                    composerImpl, ((changed4 >> 12) & 14) | 196608, 28);

            // The first end(true) closes the box node and the second closes the column node, in
            // reverse order of opening.
            composerImpl.end(true);
            composerImpl.end(true);
        } else {
            // Nothing changed, so the composer jumps past this group and keeps what it emitted
            // last time.
            composerImpl.skipToGroupEnd();
        }

        // A non-null scope means this call can be restarted on its own. The block re-invokes the
        // function with the same arguments and flag words.
        RecomposeScope scopeUpdateScope = composerImpl.endRestartGroup();
        if (scopeUpdateScope != null) {
            Modifier finalModifier = actualModifier;
            scopeUpdateScope.updateBlock = (updatedComposer, updatedChanged) -> ImageElectronicSignatureScreen$lambda$8(canvasView,
                    canvasViewListener, onImagePickedListener, startContentPadding, bottomContentPadding, startBottomContentPadding,
                    endBottomContentPadding, onSaveSignatureSelected, bottomSystemBarsInsetsPresent, bottomImeInsetsPresent,
                    layoutStyle, finalModifier, startMargin, endMargin, bottomMargin, (Composer) updatedComposer, (Integer) updatedChanged);
        }
    }

    /**
     * Both saveable states start at 0 pixels.
     */
    private static final WidthState ImageElectronicSignatureScreen$lambda$0$0() {
        return new ParcelableMutableIntState(0);
    }

    private static final int ImageElectronicSignatureScreen$lambda$1(WidthState parcelableMutableIntState) {
        return ((ParcelableMutableIntState) parcelableMutableIntState).getIntValue();
    }

    private static final void ImageElectronicSignatureScreen$lambda$2(WidthState parcelableMutableIntState, int value) {
        ((ParcelableMutableIntState) parcelableMutableIntState).setIntValue(value);
    }

    private static final WidthState ImageElectronicSignatureScreen$lambda$3$0() {
        return new ParcelableMutableIntState(0);
    }

    private static final int ImageElectronicSignatureScreen$lambda$4(WidthState parcelableMutableIntState) {
        return ((ParcelableMutableIntState) parcelableMutableIntState).getIntValue();
    }

    private static final void ImageElectronicSignatureScreen$lambda$5(WidthState parcelableMutableIntState, int value) {
        ((ParcelableMutableIntState) parcelableMutableIntState).setIntValue(value);
    }

    /**
     * Stores the computed vertical padding in pixels into the second state. It returns Unit so it
     * fits a Function1 callback.
     */
    private static final Unit ImageElectronicSignatureScreen$lambda$6$0(WidthState parcelableMutableIntState, int padding) {
        ImageElectronicSignatureScreen$lambda$5(parcelableMutableIntState, padding);
        return Unit.INSTANCE;
    }

    /**
     * The view factory configures and returns the caller's own canvas view, so it never creates a
     * new one. The background colour is read through the composition's context. The context passed
     * to the factory is only null-checked.
     */
    private static final ImageElectronicSignatureCanvasView ImageElectronicSignatureScreen$lambda$7$0$0(ImageElectronicSignatureCanvasView canvasView,
                                                                                                       Context context,
                                                                                                       SignatureCanvasView.Listener canvasViewListener,
                                                                                                       IntentChooserImagePickerFragment.OnImagePickedListener onImagePickedListener,
                                                                                                       Context factoryContext) {
        factoryContext.getClass();
        canvasView.setBackgroundColor(context.getColor(R.color.pspdf__onPrimaryLight));
        canvasView.setListener(canvasViewListener);
        canvasView.setOnImagePickedListener(onImagePickedListener);
        return canvasView;
    }

    /**
     * For example, a packed size with 1080 in the upper half and 800 in the lower half stores 800.
     */
    private static final Unit ImageElectronicSignatureScreen$lambda$7$1$0(WidthState parcelableMutableIntState, LayoutCoordinatesScope size) {
        size.getClass();
        // The lower 32 bits of the packed size hold the height.
        ImageElectronicSignatureScreen$lambda$2(parcelableMutableIntState, (int) (size.packedValue() & 4294967295L));
        return Unit.INSTANCE;
    }

    /**
     * Content of the accept FAB. The icon and both colours come from layoutStyle, with the colour
     * ints converted by ColorUtils2.fromColorInt. The test tag lets UI tests find the button, and
     * onAcceptSignature is passed on as its click action.
     */
    private static final Unit ImageElectronicSignatureScreen$lambda$7$3$0(SignatureLayoutStyle layoutStyle, ComposeFunction1 onAcceptSignature,
                                                                       FabScope fabScope, Composer composer, int changed) {
        fabScope.getClass();
        // As in the screen itself, the body is skipped only when the flags report no change and
        // bit 0 is not set.
        boolean hasChanges = (changed & 17) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, hasChanges)) {
            int acceptSignatureIcon = layoutStyle.getAcceptSignatureIcon();
            long iconColor = ColorUtils2.fromColorInt(layoutStyle.getAcceptSignatureIconColor());
            long iconBackgroundColor = ColorUtils2.fromColorInt(layoutStyle.getAcceptSignatureIconBackgroundColor());
            float elevation = DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_fab_elevation);
            // End and bottom margins both read the same dimension. This padding comes on top of
            // the fab-margin padding already applied around the animated container.
            float endFabMargin = DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_fab_margin);
            float bottomFabMargin = DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_fab_margin);
            SignaturesFabKt.SignaturesFab_afqeVBk(TestTagModifiers.testTag(PaddingModifiers.paddingSides(ModifierHolder.INSTANCE, 0.0f, 0.0f, endFabMargin, bottomFabMargin, 3),
                    "PSPDF_PICKER_ADD_SIGNATURE_FAB"), acceptSignatureIcon, iconColor, iconBackgroundColor, elevation, null, onAcceptSignature, composerImpl, 0, 32);
        } else {
            composerImpl.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    /**
     * Restart body: it ignores its own changed argument, sets force bit 1 in the first flag word,
     * and passes the other two words on as they are.
     */
    private static final Unit ImageElectronicSignatureScreen$lambda$8(ImageElectronicSignatureCanvasView canvasView,
                                                                   SignatureCanvasView.Listener canvasViewListener,
                                                                   IntentChooserImagePickerFragment.OnImagePickedListener onImagePickedListener,
                                                                   ComposeFunction1 startContentPadding, boolean bottomContentPadding,
                                                                   boolean startBottomContentPadding, boolean endBottomContentPadding,
                                                                   Function1 onSaveSignatureSelected, boolean bottomSystemBarsInsetsPresent,
                                                                   boolean bottomImeInsetsPresent, SignatureLayoutStyle layoutStyle, Modifier modifier,
                                                                   int startMargin, int endMargin, int bottomMargin, Composer composer, int changed) {
        ImageElectronicSignatureScreen(canvasView, canvasViewListener, onImagePickedListener, startContentPadding, bottomContentPadding,
                startBottomContentPadding, endBottomContentPadding, onSaveSignatureSelected, bottomSystemBarsInsetsPresent,
                bottomImeInsetsPresent, layoutStyle, modifier, composer, IntBoxing.updateChangedFlags(startMargin | 1),
                IntBoxing.updateChangedFlags(endMargin), bottomMargin);
        return Unit.INSTANCE;
    }

    // Entry points used by the lambda classes of this screen.
    public static Unit onCanvasSizeChanged(WidthState parcelableMutableIntState, LayoutCoordinatesScope size) {
        return ImageElectronicSignatureScreen$lambda$7$1$0(parcelableMutableIntState, size);
    }

    public static WidthState createVerticalPaddingState() {
        return ImageElectronicSignatureScreen$lambda$3$0();
    }

    public static Unit fabContent(SignatureLayoutStyle layoutStyle, ComposeFunction1 onAcceptSignature, FabScope fabScope,
                                  Composer composer, int changed) {
        return ImageElectronicSignatureScreen$lambda$7$3$0(layoutStyle, onAcceptSignature, fabScope, composer, changed);
    }

    public static ImageElectronicSignatureCanvasView configureCanvasView(ImageElectronicSignatureCanvasView canvasView, Context context,
                                                                         SignatureCanvasView.Listener canvasViewListener,
                                                                         IntentChooserImagePickerFragment.OnImagePickedListener onImagePickedListener,
                                                                         Context factoryContext) {
        return ImageElectronicSignatureScreen$lambda$7$0$0(canvasView, context, canvasViewListener, onImagePickedListener, factoryContext);
    }

    /**
     * Callback target that stores the computed padding in the second state.
     */
    public static Unit onVerticalPaddingCalculated(WidthState parcelableMutableIntState, int padding) {
        return ImageElectronicSignatureScreen$lambda$6$0(parcelableMutableIntState, padding);
    }

    /**
     * Initial value factory for the canvas size state, starting at 0.
     */
    public static WidthState createCanvasHeightState() {
        return ImageElectronicSignatureScreen$lambda$0$0();
    }
}
