/*
 * Shows a bitmap taken from a lease factory as an image, and ties the lease's lifetime to the
 * composition. RetainedBitmapImage resolves the defaults for modifier, content scale and
 * alignment. It then calls RetainedBitmapContent with a remembered content lambda that draws
 * through a SafeBitmapPainter kept per key. RetainedBitmapContent remembers a MutableState holding
 * the factory's lease, makes a new one when key changes, and registers a disposable effect keyed
 * on key whose handler closes the lease. The content runs only while the lease yields a non-null
 * bitmap. The public wrappers at the end forward to the private bodies.
 */
package com.pspdfkit.internal.ui.composables;

import android.graphics.Bitmap;

import com.pspdfkit.internal.utilities.bitmap.BitmapLease;

import unnamed.Alignment;
import unnamed.AlignmentConstants;
import unnamed.ComposableLambdas;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ComposeHelpers;
import unnamed.ContentScale;
import unnamed.ContentScales;
import unnamed.DisposableEffectResult;
import unnamed.DisposableEffectScope;
import unnamed.Effects;
import unnamed.EmptyComposerValue;
import unnamed.Function0;
import unnamed.Function1;
import unnamed.Function3;
import unnamed.Images;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.MutableState;
import unnamed.RecomposeHelpers;
import unnamed.RecomposeScope;
import unnamed.RetainedBitmapContentRestartLambda;
import unnamed.SharedStateLambda;
import unnamed.Unit;

public final class RetainedBitmapImageKt {
    private static final String LOG_TAG = "RetainedBitmapImage";

    /**
     * changed packs three bits per parameter after a force bit (bit 0): bits 1-3 hold key, bits
     * 4-6 bitmapLeaseFactory and bits 7-9 content. When a slot is zero the composer is asked, and
     * a changed result sets its middle bit (4, 32, 256) while an unchanged result sets its low bit
     * (2, 16, 128).
     */
    public static final void RetainedBitmapContent(long key, Function0 bitmapLeaseFactory, Function3 content, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1702568497);
        // Record which parameters changed since the last composition
        int dirty;
        if ((changed & 6) == 0) {
            // Example: changed = 0 and a key that differs from the stored one give dirty = 4,
            // while an equal key gives dirty = 2.
            dirty = (composerImpl.changed(key) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changedInstance(bitmapLeaseFactory) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changedInstance(content) ? 256 : 128;
        }
        // 0x93 keeps bit 0 plus each slot's low bit, and 146 (0x92) means all three slots are
        // unchanged with force clear, the only case where skipping is offered.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            // Example: dirty = 0x94 masks to 4, so a fresh lease is requested even though a value
            // is already remembered.
            boolean keyChanged = (dirty & 0xe) == 4;
            Object retained = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.EMPTY;
            // EMPTY marks the first composition at this spot, so a lease is also acquired then.
            if (keyChanged || retained == empty) {
                // A new bitmap lease is acquired whenever the key changes
                retained = ComposeHelpers.mutableStateOf(bitmapLeaseFactory.invoke());
                composerImpl.updateRememberedValue(retained);
            }
            MutableState retainedBitmap = (MutableState) retained;
            Long effectKey = key;
            // The dispose-handler factory is remembered per MutableState instance, so a new state
            // from a key change gets a new SharedStateLambda bound to that state.
            boolean stateChanged = composerImpl.changed(retainedBitmap);
            Object disposeEffect = composerImpl.rememberedValue();
            if (stateChanged || disposeEffect == empty) {
                disposeEffect = new SharedStateLambda(retainedBitmap, (byte) 13);
                composerImpl.updateRememberedValue(disposeEffect);
            }
            // Releases the lease when the key changes or the content leaves the composition
            Effects.disposableEffect(effectKey, (Function1) disposeEffect, composerImpl);
            // Both a null lease and a lease whose getBitmap returns null lead to the empty branch.
            BitmapLease value = (BitmapLease) retainedBitmap.getValue();
            Bitmap bitmap;
            if (value != null) {
                bitmap = value.getBitmap();
            } else {
                bitmap = null;
            }
            if (bitmap != null) {
                // Separate replace-group keys for the two branches keep the content's remembered
                // slots apart from the empty branch, so switching branches drops them.
                composerImpl.startReplaceGroup(-1948712396);
                // dirty >> 3 & 0x70 moves content's slot from bits 7-9 down to bits 4-6 and leaves
                // bits 1-3 zero, so the bitmap argument is compared by the callee.
                content.invoke(bitmap, composerImpl, dirty >> 3 & 0x70);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-1948682605);
                composerImpl.end(false);
            }
        } else {
            // Skipping keeps the remembered lease and effect as they are; nothing is acquired or
            // released.
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        // When the scope is non-null, recomposition reruns this function with the original
        // arguments and changed flags.
        if (scope != null) {
            scope.block = new RetainedBitmapContentRestartLambda(key, bitmapLeaseFactory, content, changed);
        }
    }

    /**
     * Only builds the handler around the state passed in; it acquires nothing.
     */
    private static final DisposableEffectResult RetainedBitmapContent$lambda$1$0(MutableState retainedBitmap, DisposableEffectScope scope) {
        return new RetainedBitmapImageKt$RetainedBitmapContent$lambda$1$0$$inlined$onDispose$1(retainedBitmap);
    }

    private static final Unit RetainedBitmapContent$lambda$2(long key, Function0 bitmapLeaseFactory, Function3 content, int changed, Composer composer, int force) {
        // changed | 1 sets the force bit, so a restart executes even when every parameter looks
        // unchanged.
        RetainedBitmapContent(key, bitmapLeaseFactory, content, composer, RecomposeHelpers.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * defaults marks the parameters left at their default: bit 8 for modifier, 0x10 for
     * contentScale and 0x20 for alignment. The real defaults (Modifier companion, FIT, CENTER) are
     * put in only inside the execute branch.
     */
    public static final void RetainedBitmapImage(long key, Function0 bitmapLeaseFactory, String contentDescription, Modifier modifier, ContentScale contentScale, Alignment alignment, Composer composer, int changed, int defaults) {
        int dirty = changed;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(466863439);
        // Record which parameters changed since the last composition
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changed(key) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changedInstance(bitmapLeaseFactory) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changed(contentDescription) ? 256 : 128;
        }
        int modifierDefault = defaults & 8;
        Modifier actualModifier;
        if (modifierDefault != 0) {
            // Filling a defaulted slot with both bits (here 0xc00) sets its low bit, so it counts
            // as unchanged in the skip test and is never compared.
            dirty |= 0xc00;
            actualModifier = modifier;
        } else if ((changed & 0xc00) == 0) {
            actualModifier = modifier;
            dirty |= composerImpl.changed(modifier) ? 2048 : 1024;
        } else {
            actualModifier = modifier;
        }
        int contentScaleDefault = defaults & 0x10;
        ContentScale actualContentScale;
        if (contentScaleDefault != 0) {
            dirty |= 0x6000;
            actualContentScale = contentScale;
        } else if ((changed & 0x6000) == 0) {
            actualContentScale = contentScale;
            dirty |= composerImpl.changed(contentScale) ? 16384 : 8192;
        } else {
            actualContentScale = contentScale;
        }
        int alignmentDefault = defaults & 0x20;
        Alignment actualAlignment;
        if (alignmentDefault != 0) {
            dirty |= 0x30000;
            actualAlignment = alignment;
        } else if ((0x30000 & changed) == 0) {
            actualAlignment = alignment;
            dirty |= composerImpl.changed(alignment) ? 131072 : 65536;
        } else {
            actualAlignment = alignment;
        }
        // 0x12493 keeps bit 0 plus the low bit of six slots, and 74898 (0x12492) means all six are
        // unchanged with force clear.
        if (composerImpl.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            if (modifierDefault != 0) {
                actualModifier = ModifierCompanion.INSTANCE;
            }
            if (contentScaleDefault != 0) {
                actualContentScale = ContentScales.FIT;
            }
            if (alignmentDefault != 0) {
                actualAlignment = AlignmentConstants.CENTER;
            }
            Modifier imageModifier = actualModifier;
            Alignment imageAlignment = actualAlignment;
            ContentScale imageContentScale = actualContentScale;
            // Only key's slot (dirty & 0xe) and the factory's slot (dirty & 0x70) are forwarded.
            // 0x180 fills content's slot, so RetainedBitmapContent neither compares the lambda nor
            // treats it as changed.
            RetainedBitmapContent(key, bitmapLeaseFactory,
                    ComposableLambdas.rememberComposableLambda(577826295,
                    (Function3) (bitmap, innerComposer, innerChanged) -> retainedBitmapImageContent(key, contentDescription, imageModifier, imageAlignment, imageContentScale, (Bitmap) bitmap, (Composer) innerComposer,
                    (Integer) innerChanged), composerImpl), composerImpl, dirty & 0xe | 0x180 | dirty & 0x70);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            Modifier restartModifier = actualModifier;
            ContentScale restartContentScale = actualContentScale;
            Alignment restartAlignment = actualAlignment;
            // Captures the values after default substitution but passes the original defaults
            // mask, so a restart puts in the same defaults again.
            scope.block = (restartComposer, force) -> retainedBitmapImageRestart(key, bitmapLeaseFactory, contentDescription, restartModifier, restartContentScale, restartAlignment, changed, defaults, (Composer) restartComposer, (Integer) force);
        }
    }

    private static final Unit RetainedBitmapImage$lambda$0(long key, String contentDescription, Modifier modifier, Alignment alignment, ContentScale contentScale, Bitmap bitmap, Composer composer,
            int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // The painter is rebuilt only on the first run or when key changes, so a different bitmap
        // under the same key keeps the old painter.
        boolean keyChanged = composerImpl.changed(key);
        Object painter = composerImpl.rememberedValue();
        if (keyChanged || painter == ComposerSentinel.EMPTY) {
            painter = new SafeBitmapPainter(bitmap);
            composerImpl.updateRememberedValue(painter);
        }
        // Passes 0 as the changed flags, leaving the image call to compare its own arguments.
        Images.image((SafeBitmapPainter) painter, contentDescription, modifier, alignment, contentScale, 0.0F, null, composerImpl, 0, 96);
        return Unit.INSTANCE;
    }

    private static final Unit RetainedBitmapImage$lambda$1(long key, Function0 bitmapLeaseFactory, String contentDescription, Modifier modifier, ContentScale contentScale, Alignment alignment, int changed, int defaults,
            Composer composer, int force) {
        RetainedBitmapImage(key, bitmapLeaseFactory, contentDescription, modifier, contentScale, alignment, composer, RecomposeHelpers.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * These public entry points forward unchanged to the private bodies, so code outside this
     * class can reach them.
     */
    public static Unit retainedBitmapImageContent(long key, String contentDescription, Modifier modifier, Alignment alignment, ContentScale contentScale, Bitmap bitmap, Composer composer, int changed) {
        return RetainedBitmapImage$lambda$0(key, contentDescription, modifier, alignment, contentScale, bitmap, composer, changed);
    }

    public static Unit retainedBitmapImageRestart(long key, Function0 bitmapLeaseFactory, String contentDescription, Modifier modifier, ContentScale contentScale, Alignment alignment, int changed, int defaults, Composer composer, int force) {
        return RetainedBitmapImage$lambda$1(key, bitmapLeaseFactory, contentDescription, modifier, contentScale, alignment, changed, defaults, composer, force);
    }

    public static Unit retainedBitmapContentRestart(long key, Function0 bitmapLeaseFactory, Function3 content, int changed, Composer composer, int force) {
        return RetainedBitmapContent$lambda$2(key, bitmapLeaseFactory, content, changed, composer, force);
    }

    public static DisposableEffectResult retainedBitmapDisposableEffect(MutableState retainedBitmap, DisposableEffectScope scope) {
        return RetainedBitmapContent$lambda$1$0(retainedBitmap, scope);
    }
}
