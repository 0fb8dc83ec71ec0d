/*
 * Provides a status-bar scrim in two composable layers plus a modifier that captures the content
 * behind it. nutrientBackdropSource records the content it decorates into the state's source layer
 * on every draw. The outer scrim turns a visibility flag into an animated alpha, and the inner
 * scrim draws a blur of that source, then a tinted rectangle. rememberNutrientBackdropState
 * creates the shared state and must be passed both to the modifier on the backdrop and to the
 * scrim. hasDarkStatusBarIcons separately reports the window's status-bar icon appearance for a
 * view.
 */
package com.pspdfkit.compose.toolbar.composables;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.util.WeakHashMap;

import unnamed.AlphaSupplier;
import unnamed.AnimateFloatFactory;
import unnamed.BackdropAction;
import unnamed.BackgroundModifiers;
import unnamed.BlurSize;
import unnamed.BoxMeasurer;
import unnamed.ComposeTheme;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ConfigurationComparison;
import unnamed.ContentDrawCallback;
import unnamed.ContentDrawScope;
import unnamed.DrawHelper;
import unnamed.DrawModifiers;
import unnamed.DrawRecorder;
import unnamed.FloatMath;
import unnamed.Function0;
import unnamed.Function1;
import unnamed.GraphicsLayer;
import unnamed.InsetsControllerHolder;
import unnamed.InsetsControllerImpl;
import unnamed.IntBoxing;
import unnamed.LayerImpl;
import unnamed.LayerRemember;
import unnamed.MathUtil;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.MutableState;
import unnamed.RecomposeScope;
import unnamed.RecordingScope;
import unnamed.RememberHelper;
import unnamed.ScrimModifiers;
import unnamed.ScrimUpdateBlock;
import unnamed.ShapeSpec;
import unnamed.TaskCallback;
import unnamed.TestTagModifiers;
import unnamed.ThemeShape;
import unnamed.TransportEventBuilder;
import unnamed.Unit;
import unnamed.WeakCache;

/**
 * Scrim that blurs and tints whatever's drawn behind the status bar.
 */
public final class NutrientStatusBarScrimKt {
    /**
     * The same literal is applied by the testTag call inside the inner scrim, so UI tests can find
     * the scrim node by it.
     */
    public static final String STATUS_BAR_SCRIM_TEST_TAG = "pspdf__status_bar_scrim";

    /**
     * Resolves defaults for the omitted parameters and turns visible into an animated alpha from 0
     * to 1. It then hands everything except visible to the inner overload, which does the drawing.
     * The bits of defaults mark omitted parameters: 2 is modifier, 4 is tint, 8 is blurRadius,
     * 0x10 is visible and 0x20 is shapeSpec.
     */
    public static final void NutrientStatusBarScrim_uKGX_YA(NutrientBackdropState backdropState, Modifier modifier,
            long tint, float blurRadius, boolean visible, ShapeSpec shapeSpec, Composer composer, int changed,
            int defaults) {
        int dirty = changed;
        // getClass is only a null check here; a null state fails with NullPointerException before
        // any group is opened.
        backdropState.getClass();
        ComposerImpl startRestartGroup = (ComposerImpl) composer;
        startRestartGroup.startRestartGroup(687351159);
        // Each parameter has a three-bit slot in the flag word, starting at bit 1. When the caller
        // left a slot empty, the value is compared and the slot gets its higher bit (changed) or
        // its lower bit (unchanged).
        if ((changed & 6) == 0) {
            dirty = (startRestartGroup.changed(backdropState) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier modifier2;
        if (modifierDefault != 0) {
            dirty |= 0x30;
            modifier2 = modifier;
        } else if ((changed & 0x30) == 0) {
            modifier2 = modifier;
            dirty |= startRestartGroup.changed(modifier) ? 32 : 16;
        } else {
            modifier2 = modifier;
        }
        // The tint slot is 0x180: 256 marks changed and 128 marks unchanged. An omitted tint is
        // always recorded as unchanged because its real value is only known after the defaults
        // block.
        if ((changed & 0x180) == 0) {
            int tintFlag;
            if ((defaults & 4) == 0 && startRestartGroup.changed(tint)) {
                tintFlag = 256;
            } else {
                tintFlag = 128;
            }
            dirty |= tintFlag;
        }
        int blurRadiusDefault = defaults & 8;
        if (blurRadiusDefault != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= startRestartGroup.changed(blurRadius) ? 2048 : 1024;
        }
        int visibleDefault = defaults & 0x10;
        if (visibleDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= startRestartGroup.changed(visible) ? 16384 : 8192;
        }
        ShapeSpec shapeSpec2;
        if ((0x30000 & changed) == 0) {
            int shapeFlag;
            if ((defaults & 0x20) == 0) {
                shapeSpec2 = shapeSpec;
                if (startRestartGroup.changed(shapeSpec)) {
                    shapeFlag = 131072;
                } else {
                    shapeFlag = 65536;
                }
            } else {
                shapeSpec2 = shapeSpec;
                shapeFlag = 65536;
            }
            dirty |= shapeFlag;
        } else {
            shapeSpec2 = shapeSpec;
        }
        // Body work is skipped only when bit 0 is clear and every slot in the mask shows just its
        // unchanged bit. 0x12493 minus its bit 0 equals 74898, so a single changed or unknown slot
        // forces execution.
        if (startRestartGroup.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            startRestartGroup.startDefaults();
            // Bit 0 of changed is set on a restart through restartScrim. If the stored defaults
            // are still valid, their group is skipped and the values captured by the restart
            // lambda are used as they are.
            if ((changed & 1) != 0 && !startRestartGroup.getDefaultsInvalid()) {
                startRestartGroup.skipToGroupEnd();
                if ((defaults & 4) != 0) {
                    dirty &= ~0x380;
                }
                // A defaulted shape's slot is cleared to unknown, so the inner call compares the
                // shape itself rather than trusting this call's bits.
                dirty = (defaults & 0x20) != 0 ? dirty & ~0x70000 : dirty;
            } else {
                if (modifierDefault != 0) {
                    modifier2 = ModifierCompanion.INSTANCE;
                }
                if ((defaults & 4) != 0) {
                    // The default tint comes from a composable call, so it is read inside the
                    // defaults group. Its slot is then cleared for the same reason as the shape's.
                    tint = NutrientStatusBarScrimDefaults.INSTANCE.tint_WaAFU9c(startRestartGroup, 6);
                    dirty &= ~0x380;
                }
                if (blurRadiusDefault != 0) {
                    blurRadius = NutrientStatusBarScrimDefaults.INSTANCE.getBlurRadius_D9Ej5fM();
                }
                if (visibleDefault != 0) {
                    visible = true;
                }
                if ((defaults & 0x20) != 0) {
                    WeakHashMap cache = WeakCache.ENTRIES;
                    shapeSpec2 = ComposeTheme.current(startRestartGroup).value;
                    dirty &= ~0x70000;
                }
            }
            startRestartGroup.endDefaults();
            // With visible true the animation heads to 1; with false it fades to 0, so the inner
            // scrim stops drawing once the value reaches 0.
            float targetAlpha = visible ? 1.0F : 0.0F;
            MutableState animateFloat = AnimateFloatFactory.animateFloat(targetAlpha,
                    NutrientStatusBarScrimDefaults.INSTANCE.getFadeSpec(), "statusBarScrimAlpha", startRestartGroup,
                    3072, 20);
            boolean animateFloatChanged = startRestartGroup.changed(animateFloat);
            Object rememberedValue = startRestartGroup.rememberedValue();
            // The supplier is rebuilt only when the animated state object changes. The inner scrim
            // invokes it at draw time in drawScrim, so the current alpha is read there and not in
            // this composition.
            if (animateFloatChanged || rememberedValue == ComposerSentinel.EMPTY) {
                rememberedValue = new AlphaSupplier(animateFloat, (byte) 2);
                startRestartGroup.updateRememberedValue(rememberedValue);
            }
            Function0 alpha = (Function0) rememberedValue;
            // The inner overload inserts the alpha supplier as its second parameter, so modifier,
            // tint and blurRadius each move up one slot. Shifting by 3 bits does this: for
            // example, modifier's changed bit 32 becomes 256. The visible slot is dropped, the
            // shape slot stays at 0x70000, and slot 1 is left at 0, so the supplier gets compared.
            int shifted = dirty << 3;
            NutrientStatusBarScrim_zSi9XkE(backdropState, alpha, modifier2, tint, blurRadius, shapeSpec2,
                    startRestartGroup,
                    dirty & 0xe | shifted & 0x380 | shifted & 0x1c00 | shifted & 0xe000 | 0x70000 & dirty, 0);
        } else {
            startRestartGroup.skipToGroupEnd();
        }
        // A non-null scope means the group can be recomposed alone. The lambda replays the call
        // with the resolved values and the original flag words.
        RecomposeScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier modifier3 = modifier2;
            long tint2 = tint;
            float blurRadius2 = blurRadius;
            boolean visible2 = visible;
            ShapeSpec shapeSpec3 = shapeSpec2;
            endRestartGroup.block = (composerArg, changedArg) -> restartScrim(backdropState, modifier3, tint2,
                    blurRadius2, visible2, shapeSpec3, changed, defaults, (Composer) composerArg,
                    (Integer) changedArg);
        }
    }

    /**
     * The animated state holds a boxed number, which is unboxed to a float here.
     */
    private static final float NutrientStatusBarScrim_uKGX_YA$lambda$0(MutableState mutableState) {
        return ((Number) mutableState.getValue()).floatValue();
    }

    private static final float NutrientStatusBarScrim_uKGX_YA$lambda$1$0(MutableState mutableState) {
        return NutrientStatusBarScrim_uKGX_YA$lambda$0(mutableState);
    }

    /**
     * Draws the scrim from an alpha supplier, a tint and a blur radius. The draw lambda is
     * remembered so it is rebuilt only when one of its inputs changes. Here the defaults bits are
     * 4 for modifier, 8 for tint, 0x10 for blur radius and 0x20 for shape; bits 1 and 2 are never
     * read, because the state and the supplier have no default.
     */
    public static final void NutrientStatusBarScrim_zSi9XkE(NutrientBackdropState nutrientBackdropState,
            Function0 function0, Modifier modifier, long j, float f, ShapeSpec shapeSpec, Composer composer, int i,
            int i2) {
        nutrientBackdropState.getClass();
        function0.getClass();
        ComposerImpl startRestartGroup = (ComposerImpl) composer;
        startRestartGroup.startRestartGroup(82420007);
        int i3;
        if ((i & 6) == 0) {
            i3 = (startRestartGroup.changed(nutrientBackdropState) ? 4 : 2) | i;
        } else {
            i3 = i;
        }
        if ((i & 0x30) == 0) {
            i3 |= startRestartGroup.changedInstance(function0) ? 32 : 16;
        }
        int i5 = i2 & 4;
        Modifier modifier2;
        if (i5 != 0) {
            i3 |= 0x180;
            modifier2 = modifier;
        } else if ((i & 0x180) == 0) {
            modifier2 = modifier;
            i3 |= startRestartGroup.changed(modifier) ? 256 : 128;
        } else {
            modifier2 = modifier;
        }
        if ((i & 0xc00) == 0) {
            // The tint slot here is 0x1c00: 2048 marks changed and 1024 marks unchanged, and an
            // omitted tint counts as unchanged.
            i3 |= (i2 & 8) == 0 && startRestartGroup.changed(j) ? 2048 : 1024;
        }
        int i6 = i2 & 0x10;
        if (i6 != 0) {
            i3 |= 0x6000;
        } else if ((i & 0x6000) == 0) {
            i3 |= startRestartGroup.changed(f) ? 16384 : 8192;
        }
        ShapeSpec shapeSpec2;
        if ((0x30000 & i) == 0) {
            int shapeFlag;
            if ((i2 & 0x20) == 0) {
                shapeSpec2 = shapeSpec;
                if (startRestartGroup.changed(shapeSpec)) {
                    shapeFlag = 131072;
                } else {
                    shapeFlag = 65536;
                }
            } else {
                shapeSpec2 = shapeSpec;
                shapeFlag = 65536;
            }
            i3 |= shapeFlag;
        } else {
            shapeSpec2 = shapeSpec;
        }
        int tintChangedFlag = 1;
        if (startRestartGroup.shouldExecute(i3 & 1, (i3 & 0x12493) != 74898)) {
            startRestartGroup.startDefaults();
            if ((i & 1) != 0 && !startRestartGroup.getDefaultsInvalid()) {
                startRestartGroup.skipToGroupEnd();
                if ((i2 & 8) != 0) {
                    i3 &= ~0x1c00;
                }
                if ((i2 & 0x20) != 0) {
                    i3 &= ~0x70000;
                }
            } else {
                if (i5 != 0) {
                    modifier2 = ModifierCompanion.INSTANCE;
                }
                if ((i2 & 8) != 0) {
                    j = NutrientStatusBarScrimDefaults.INSTANCE.tint_WaAFU9c(startRestartGroup, 6);
                    i3 &= ~0x1c00;
                }
                if (i6 != 0) {
                    f = NutrientStatusBarScrimDefaults.INSTANCE.getBlurRadius_D9Ej5fM();
                }
                if ((i2 & 0x20) != 0) {
                    WeakHashMap cache = WeakCache.ENTRIES;
                    ThemeShape themeShape = ComposeTheme.current(startRestartGroup).value;
                    i3 &= ~0x70000;
                    shapeSpec2 = themeShape;
                }
            }
            startRestartGroup.endDefaults();
            // The caller's modifier comes first, then the base scrim modifier, then the shaped
            // background, and the test tag last.
            Modifier background = TestTagModifiers.testTag(
                    BackgroundModifiers.background(modifier2.then(ScrimModifiers.BASE), shapeSpec2),
                    "pspdf__status_bar_scrim");
            // The draw lambda is invalidated when the supplier, blur radius or state slot shows
            // changed, or when tint has changed. For tint, slot bits 0x800 force invalidation and
            // 0x400 or 0xc00 do not. A slot of 0 XORs to 3072, which is above 2048, so the tint
            // itself is compared. The shape is not a key, because it only affects the background
            // modifier built above.
            int invalid = ((i3 & 0x70) == 32 ? 1 : 0) | ((0xe000 & i3) == 16384 ? 1 : 0) | ((i3 & 0xe) == 4 ? 1 : 0)
                    | (((i3 & 0x1c00 ^ 0xc00) <= 2048 || !startRestartGroup.changed(j)) && (i3 & 0xc00) != 2048
                            ? 0
                            : tintChangedFlag);
            Object rememberedValue = startRestartGroup.rememberedValue();
            if (invalid != 0 || rememberedValue == ComposerSentinel.EMPTY) {
                float f2 = f;
                long j2 = j;
                // f and j are copied into effectively-final locals so the lambda captures the
                // resolved defaults.
                rememberedValue = (Function1) obj -> drawScrim(function0, f2, nutrientBackdropState, j2,
                        (ContentDrawScope) obj);
                startRestartGroup.updateRememberedValue(rememberedValue);
            }
            BoxMeasurer.box(DrawModifiers.drawWithContent(background, (Function1) rememberedValue),
                    startRestartGroup, 0);
        } else {
            startRestartGroup.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new ScrimUpdateBlock(nutrientBackdropState, function0, modifier2, j, f,
                    shapeSpec2, i, i2);
        }
    }

    /**
     * Clamps the supplied alpha to 0..1; for example, 1.3 becomes 1 and a negative value becomes
     * 0. At 0 nothing is drawn. The blurred backdrop is drawn only when the radius in pixels is
     * positive, the state reports content and the device supports blur. The tint rectangle is
     * drawn on every non-zero alpha.
     */
    private static final Unit NutrientStatusBarScrim_zSi9XkE$lambda$0$0(Function0 function0, float f,
            NutrientBackdropState nutrientBackdropState, long j, ContentDrawScope contentDrawScope) {
        contentDrawScope.getClass();
        float fAlpha = FloatMath.coerceIn(((Number) function0.invoke()).floatValue(), 0.0F, 1.0F);
        Unit unit = Unit.INSTANCE;
        if (fAlpha <= 0.0F) {
            return unit;
        }
        float fToPx = contentDrawScope.toPx(f);
        if (fToPx > 0.0F && nutrientBackdropState.getHasContent$sdk_nutrient() && isBlurSupported()) {
            // f2 is the extra height added to the recording, twice the pixel radius. For a
            // 1080x100 scrim with a 10 px radius, the blurred layer is recorded at 1080x120.
            float f2 = 2.0F * fToPx;
            nutrientBackdropState.getBlurred$sdk_nutrient().setAlpha(fAlpha);
            GraphicsLayer blurred$sdk_nutrient = nutrientBackdropState.getBlurred$sdk_nutrient();
            BlurSize blurSize = new BlurSize(fToPx, fToPx);
            LayerImpl layerImpl = blurred$sdk_nutrient.impl;
            // The blur is reassigned only when it differs from the layer's current one, so an
            // unchanged radius does not reset it on every frame.
            if (!ConfigurationComparison.areEqual(layerImpl.getBlur(), blurSize)) {
                layerImpl.setBlur(blurSize);
            }
            // The size long packs width as float bits in its high 32 bits and height in its low
            // 32. The recording size packs the rounded integer width and the extended height in
            // the same halves.
            GraphicsLayer blurredLayer = nutrientBackdropState.getBlurred$sdk_nutrient();
            // The blurred layer is recorded taller than the scrim by twice the blur radius.
            contentDrawScope.record((long) MathUtil.roundToInt(Float.intBitsToFloat((int) (contentDrawScope.getSize() >> 32))) << 32
                    | MathUtil.roundToInt(Float.intBitsToFloat((int) (contentDrawScope.getSize() & 0xffffffffL)) + f2) & 0xffffffffL,
                    new BackdropAction(nutrientBackdropState, (byte) 1), blurredLayer);
            // The scrim's own size is unpacked here, without the extra height, and used as the
            // clip. The blur's extra rows therefore never spill past the scrim.
            float width = Float.intBitsToFloat((int) (contentDrawScope.getSize() >> 32));
            float height = Float.intBitsToFloat((int) (contentDrawScope.getSize() & 0xffffffffL));
            TransportEventBuilder contentDrawScope2 = contentDrawScope.drawContext();
            long previousSize = contentDrawScope2.getSize();
            // The canvas is saved before clipping, and the finally block restores it together with
            // the earlier size. The clip is then undone even if drawing the layer throws.
            contentDrawScope2.getCanvas().save();
            try {
                ((TaskCallback) contentDrawScope2.transform).clipRect(0.0F, 0.0F, width, height, 1);
                DrawHelper.drawLayer(nutrientBackdropState.getBlurred$sdk_nutrient(), contentDrawScope);
            } finally {
                RememberHelper.restore(contentDrawScope2, previousSize);
            }
        }
        // The tint is drawn last at the clamped alpha, over the blur when there is one. On the
        // fallback path it is the only thing drawn.
        ContentDrawScope.drawRect(contentDrawScope, j, 0L, 0L, fAlpha, 118);
        return unit;
    }

    /**
     * Draws the state's source layer into the given scope, reproducing the recorded backdrop
     * content there.
     */
    private static final Unit NutrientStatusBarScrim_zSi9XkE$lambda$0$0$0(NutrientBackdropState nutrientBackdropState,
            ContentDrawScope contentDrawScope) {
        contentDrawScope.getClass();
        DrawHelper.drawLayer(nutrientBackdropState.getSource$sdk_nutrient(), contentDrawScope);
        return Unit.INSTANCE;
    }

    /**
     * Re-invokes the outer scrim with bit 0 of its changed flags set, which the body treats as a
     * restart and uses to keep valid defaults.
     */
    private static final Unit NutrientStatusBarScrim_uKGX_YA$lambda$2(NutrientBackdropState nutrientBackdropState,
            Modifier modifier, long j, float f, boolean z, ShapeSpec shapeSpec, int i, int i2, Composer composer,
            int i3) {
        NutrientStatusBarScrim_uKGX_YA(nutrientBackdropState, modifier, j, f, z, shapeSpec, composer,
                IntBoxing.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    /**
     * Same restart pattern for the inner scrim, with its own flag word and defaults.
     */
    private static final Unit NutrientStatusBarScrim_zSi9XkE$lambda$1(NutrientBackdropState nutrientBackdropState,
            Function0 function0, Modifier modifier, long j, float f, ShapeSpec shapeSpec, int i, int i2,
            Composer composer, int i3) {
        NutrientStatusBarScrim_zSi9XkE(nutrientBackdropState, function0, modifier, j, f, shapeSpec, composer,
                IntBoxing.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    /**
     * Bridges to the private helpers, so code outside this class can call them by plain names.
     */
    public static Unit drawBackdropSource(NutrientBackdropState nutrientBackdropState,
            ContentDrawScope contentDrawScope) {
        return NutrientStatusBarScrim_zSi9XkE$lambda$0$0$0(nutrientBackdropState, contentDrawScope);
    }

    public static Unit restartScrim(NutrientBackdropState nutrientBackdropState, Modifier modifier, long j, float f,
            boolean z, ShapeSpec shapeSpec, int i, int i2, Composer composer, int i3) {
        return NutrientStatusBarScrim_uKGX_YA$lambda$2(nutrientBackdropState, modifier, j, f, z, shapeSpec, i, i2,
                composer, i3);
    }

    public static Unit drawScrim(Function0 function0, float f, NutrientBackdropState nutrientBackdropState, long j,
            ContentDrawScope contentDrawScope) {
        return NutrientStatusBarScrim_zSi9XkE$lambda$0$0(function0, f, nutrientBackdropState, j, contentDrawScope);
    }

    public static Unit drawRecordedContent(DrawRecorder drawRecorder, ContentDrawScope contentDrawScope) {
        return nutrientBackdropSource$lambda$0$0(drawRecorder, contentDrawScope);
    }

    public static float scrimAlpha(MutableState mutableState) {
        return NutrientStatusBarScrim_uKGX_YA$lambda$1$0(mutableState);
    }

    public static Unit restartScrimContent(NutrientBackdropState nutrientBackdropState, Function0 function0,
            Modifier modifier, long j, float f, ShapeSpec shapeSpec, int i, int i2, Composer composer, int i3) {
        return NutrientStatusBarScrim_zSi9XkE$lambda$1(nutrientBackdropState, function0, modifier, j, f, shapeSpec, i,
                i2, composer, i3);
    }

    public static Unit recordBackdropSource(NutrientBackdropState nutrientBackdropState, DrawRecorder drawRecorder) {
        return nutrientBackdropSource$lambda$0(nutrientBackdropState, drawRecorder);
    }

    /**
     * Returns null when the view's context does not lead to an Activity window. Otherwise it
     * returns whether the status bar uses the light appearance, which in Android's insets API
     * means dark icons.
     */
    static final Boolean hasDarkStatusBarIcons(View view) {
        Context context = view.getContext();
        context.getClass();
        Window windowFindWindow = findWindow(context);
        if (windowFindWindow == null) {
            return null;
        }
        return ((InsetsControllerImpl) new InsetsControllerHolder(windowFindWindow, view).controller)
                .isAppearanceLightStatusBars();
    }

    /**
     * Blur here depends on platform render effects, which need API 31 or later. Older devices only
     * get the tint.
     */
    private static final boolean isBlurSupported() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null when it reaches a
     * context that is neither an Activity nor a wrapper, and a null base context throws.
     */
    private static final Window findWindow(Context context) {
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            baseContext.getClass();
            context = baseContext;
        }
        return ((Activity) context).getWindow();
    }

    /**
     * Apply this to the content that lies behind the scrim, with the same state as the scrim. Each
     * draw of that content refreshes the source layer the blur reads from.
     */
    public static final Modifier nutrientBackdropSource(Modifier modifier, NutrientBackdropState nutrientBackdropState) {
        modifier.getClass();
        nutrientBackdropState.getClass();
        return DrawModifiers.recordingDraw(modifier, new BackdropAction(nutrientBackdropState, (byte) 0));
    }

    /**
     * Records the decorated content into the source layer at the canvas size, then draws the layer
     * back so the content still appears on screen. onRecorded is called only after both steps.
     */
    private static final Unit nutrientBackdropSource$lambda$0(NutrientBackdropState nutrientBackdropState,
            DrawRecorder drawRecorder) {
        drawRecorder.getClass();
        GraphicsLayer source$sdk_nutrient = nutrientBackdropState.getSource$sdk_nutrient();
        ContentDrawCallback contentDrawCallback = new ContentDrawCallback(drawRecorder, (byte) 15);
        RecordingScope recordingScope = (RecordingScope) drawRecorder;
        recordingScope.record(ConfigurationComparison.toIntSize(recordingScope.canvasScope.getSize()),
                contentDrawCallback, source$sdk_nutrient);
        DrawHelper.drawLayer(nutrientBackdropState.getSource$sdk_nutrient(), drawRecorder);
        nutrientBackdropState.onRecorded$sdk_nutrient();
        return Unit.INSTANCE;
    }

    /**
     * Ends the recorder's current recording; the content scope is only null-checked.
     */
    private static final Unit nutrientBackdropSource$lambda$0$0(DrawRecorder drawRecorder,
            ContentDrawScope contentDrawScope) {
        contentDrawScope.getClass();
        ((RecordingScope) drawRecorder).endRecording();
        return Unit.INSTANCE;
    }

    /**
     * Remembers two graphics layers and builds the state from them. The state is replaced whenever
     * either remembered layer instance changes, so it always refers to live layers.
     */
    public static final NutrientBackdropState rememberNutrientBackdropState(Composer composer, int i) {
        GraphicsLayer graphicsLayerRememberLayer = LayerRemember.rememberLayer(composer);
        GraphicsLayer graphicsLayerRememberLayer2 = LayerRemember.rememberLayer(composer);
        ComposerImpl composer2 = (ComposerImpl) composer;
        boolean zChanged = composer2.changed(graphicsLayerRememberLayer) | composer2.changed(graphicsLayerRememberLayer2);
        Object objRememberedValue = composer2.rememberedValue();
        if (zChanged || objRememberedValue == ComposerSentinel.EMPTY) {
            objRememberedValue = new NutrientBackdropState(graphicsLayerRememberLayer, graphicsLayerRememberLayer2);
            composer2.updateRememberedValue(objRememberedValue);
        }
        return (NutrientBackdropState) objRememberedValue;
    }
}
