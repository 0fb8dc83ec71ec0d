/*
 * Composes a floating action button that shows a single tinted icon and runs a click callback.
 * SignaturesFab_afqeVBk records which of its seven parameters changed and resolves defaults for
 * the modifier and shape when their bits in defaults are set. It then delegates the button itself
 * to ComposeViewUtils.renderAnnotationRow, with fixed elevation values and an icon content lambda
 * built from the resource and tint. fabIconContentImpl draws that icon from a painter resource
 * with an empty content description. The restart block reruns the function with the resolved
 * modifier and shape but with the original changed and defaults values.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import unnamed.BrushHolder;
import unnamed.ButtonShape;
import unnamed.ComposableLambdas;
import unnamed.ComposeFunction1;
import unnamed.ComposeViewUtils;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ElevationValues;
import unnamed.EmptyModifierHolder;
import unnamed.IconComposable;
import unnamed.IconContentLambda;
import unnamed.Modifier;
import unnamed.PainterResources;
import unnamed.RecomposeScope;
import unnamed.Unit;
import unnamed.ValueResolver;

public final class SignaturesFabKt {
    /**
     * Reruns the button with the captured values, OR-ing bit 0 into changed before passing it
     * through updateChangedFlags.
     */
    private static final Unit SignaturesFab_afqeVBk$lambda$1(Modifier modifier, int iconRes, long iconTint, long containerColor, float elevation, ButtonShape shape, ComposeFunction1 onClick, int changed, int defaults, Composer composer, int unused) {
        SignaturesFab_afqeVBk(modifier, iconRes, iconTint, containerColor, elevation, shape, onClick, composer, ComposerInternals.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    private static final Unit fabIconContentImpl(int iconRes, long iconTint, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // The second argument is false only when the low two bits of changed are exactly 2; in the
        // skip case the group is skipped instead of drawing.
        if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
            // An empty string is passed as the content description, and the icon is tinted with
            // iconTint.
            IconComposable.icon(PainterResources.painterResource(iconRes, composerImpl, 0), "", null, iconTint, composerImpl, BrushHolder.$stable | 48, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static final void SignaturesFab_afqeVBk(Modifier modifier, int iconRes, long iconTint, long containerColor, float elevation, ButtonShape shape, ComposeFunction1 onClick, Composer composer, int changed, int defaults) {
        onClick.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-235601331);
        // Bit 0 of defaults means the caller omitted modifier, which fills its slot with 6 without
        // any comparison; bit 5 (32) means the caller omitted shape.
        int modifierDefault = defaults & 1;
        // Collect per-argument change flags so unchanged content can be skipped.
        int dirty = modifierDefault != 0 ? changed | 6 : (changed & 6) == 0 ? (composerImpl.changed(modifier) ? 4 : 2) | changed : changed;
        if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(iconRes) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.changed(iconTint) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.changed(containerColor) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composerImpl.changed(elevation) ? 16384 : 8192;
        }
        if ((196608 & changed) == 0) {
            // A defaulted shape is marked unchanged (65536) without comparison, because the value
            // passed in is replaced during default resolution.
            dirty |= (defaults & 32) == 0 ? composerImpl.changed(shape) ? 131072 : 65536 : 65536;
        }
        if ((1572864 & changed) == 0) {
            dirty |= composerImpl.changedInstance(onClick) ? 1048576 : 524288;
        }
        // 599187 (0x92493) holds bit 0 and the low bit of all seven slots. Matching 599186 means
        // every slot reads unchanged and no forced run was requested, and only then is the body
        // skipped.
        if (composerImpl.shouldExecute(dirty & 1, (599187 & dirty) != 599186)) {
            composerImpl.startDefaults();
            // Defaults are computed on a call with bit 0 of changed clear, or when the composer
            // reports them invalid. Otherwise the defaults group is skipped and the values passed
            // in are kept.
            if ((changed & 1) == 0 || composerImpl.defaultsInvalid()) {
                if (modifierDefault != 0) {
                    modifier = EmptyModifierHolder.empty;
                }
                if ((defaults & 32) != 0) {
                    // The shape comes from ValueResolver with the current composer. -458753 clears
                    // its slot bits (0x70000), so no change state from the passed-in value is
                    // forwarded.
                    shape = ValueResolver.resolveFromContext(composerImpl, 7);
                    dirty &= -458753;
                }
            } else {
                composerImpl.skipToGroupEnd();
                if ((defaults & 32) != 0) {
                    dirty &= -458753;
                }
            }
            composerImpl.endDefaults();
            // These flags move this function's slots into the callee's parameter order: onClick
            // from bits 19-21 to 1-3, modifier from 1-3 to 4-6, shape from 16-18 to 7-9, while
            // containerColor stays at 10-12. The elevation is wrapped together with fixed values
            // 6, 6 and 8, and the icon content lambda is built from iconRes and iconTint.
            ComposeViewUtils.renderAnnotationRow(onClick, modifier, shape, containerColor, 0L, new ElevationValues(elevation, 6.0f, 6.0f, 8.0f), ComposableLambdas.composableLambda(-399947697, new IconContentLambda(iconRes, iconTint), composerImpl), composerImpl, (dirty >> 18) & 14 | 12582912 | ((dirty << 3) & 112) | ((dirty >> 9) & 896) | (dirty & 7168), 80);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // Copies of the possibly reassigned modifier and shape are captured, so a restart
            // reuses the resolved values.
            Modifier modifier2 = modifier;
            ButtonShape shape2 = shape;
            scope.restartBlock = (restartComposer, restartChanged) -> SignaturesFab$lambda$1(modifier2, iconRes, iconTint, containerColor, elevation, shape2, onClick, changed, defaults, (Composer) restartComposer, (Integer) restartChanged);
        }
    }

    public static final Unit SignaturesFab$lambda$1(Modifier modifier, int iconRes, long iconTint, long containerColor, float elevation, ButtonShape shape, ComposeFunction1 onClick, int changed, int defaults, Composer composer, int unused) {
        return SignaturesFab_afqeVBk$lambda$1(modifier, iconRes, iconTint, containerColor, elevation, shape, onClick, changed, defaults, composer, unused);
    }

    public static Unit fabIconContent(int iconRes, long iconTint, Composer composer, int changed) {
        return fabIconContentImpl(iconRes, iconTint, composer, changed);
    }
}
