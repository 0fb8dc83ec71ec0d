/*
 * Renders an annotation-list footer in Compose: an outer centred box holds a padded, start-aligned
 * inner box with a badge driven by isCheckedItems and a pluralised count label.
 * AnnotationListFooter_hGBTI10 fills its dirty flags from the composer and skips its body when all
 * six arguments read unchanged. On exit it registers an update scope that calls
 * footerUpdateLambda, then footerUpdate, which re-enters the footer with bit 0 of changed set.
 * AnnotationHeaderFooterPreview feeds fixed sample values and theme colours into the footer.
 */
package com.pspdfkit.internal.ui.annotations;

import android.content.Context;
import android.graphics.Typeface;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.LocalizationUtils;

import unnamed.BasicText;
import unnamed.Badges;
import unnamed.ColorUtils2;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSetter;
import unnamed.ComposerSetterHelper;
import unnamed.Composer;
import unnamed.CompositionLocalMap;
import unnamed.BoxMeasurer;
import unnamed.ComposedModifier;
import unnamed.AlignmentConstants;
import unnamed.MeasurePolicyHolder;
import unnamed.RecomposeScope;
import unnamed.RecomposeLambda;
import unnamed.FontFamily;
import unnamed.FontFamilies;
import unnamed.Shape2;
import unnamed.ContextLocals;
import unnamed.Unit;
import unnamed.PaddingModifiers;
import unnamed.IntBoxing;
import unnamed.SizeKt;
import unnamed.Modifier;

public final class AnnotationHeaderFooterKt {
    /**
     * Each parameter owns a three-bit slot in changed and dirty, from isCheckedItems (mask 6) up
     * to modifier (mask 196608). Where the caller left a slot empty, the composer is asked, and
     * the slot gets its higher bit for changed or its lower bit for same. getClass on styling and
     * modifier throws on null before any group starts.
     */
    public static final void AnnotationListFooter_hGBTI10(boolean isCheckedItems, int selectionsCount, int labelColor, float padding, AnnotationListItemStyling styling, Modifier modifier, Composer composer, int changed) {
        int dirty = changed;
        styling.getClass();
        modifier.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(1093348437);
        if ((changed & 6) == 0) {
            // Example: with an empty slot, a changed isCheckedItems adds 4 and an unchanged one
            // adds 2. Bit 32768 later switches styling from changed to changedInstance.
            dirty = (composerImpl.changed(isCheckedItems) ? 4 : 2) | changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(selectionsCount) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.changed(labelColor) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.changed(padding) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= ((changed & 32768) == 0 ? composerImpl.changed(styling) : composerImpl.changedInstance(styling)) ? 16384 : 8192;
        }
        if ((changed & 196608) == 0) {
            dirty |= composerImpl.changed(modifier) ? 131072 : 65536;
        }
        // Mask 74899 keeps bit 0 plus the 'same' bit of all six slots. The second argument is
        // false only when every slot reads unchanged and bit 0 is clear. Example: a new
        // selectionsCount sets 32 instead of 16, the masked value differs from 74898, and the body
        // runs.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 74899) != 74898)) {
            Context context = (Context) composerImpl.consume(ContextLocals.LocalContext);
            MeasurePolicyHolder boxMeasurePolicy = BoxMeasurer.boxMeasurePolicy(AlignmentConstants.Center, false);
            int compositeKeyHash = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap currentCompositionLocalScope = composerImpl.currentCompositionLocalScope();
            Modifier materialize = ComposedModifier.materialize(composerImpl, modifier);
            ComposerInternals.Reusable.getClass();
            // The outer node is created while inserting and reused otherwise. Its measure policy,
            // locals, key hash and modifier are then applied before any child is emitted.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.Constructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetMeasurePolicy, boxMeasurePolicy);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetResolvedCompositionLocals, currentCompositionLocalScope);
            Integer integer = compositeKeyHash;
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetCompositeKeyHash, integer);
            ComposerSetter.reconcile(composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetModifier, materialize);
            // The inner box fills the outer one, inset by padding on every side, and aligns its
            // children to the centre-start.
            Modifier paddedModifier = PaddingModifiers.paddingAll(SizeKt.FillMaxSize, padding);
            MeasurePolicyHolder boxMeasurePolicy2 = BoxMeasurer.boxMeasurePolicy(AlignmentConstants.CenterStart, false);
            int compositeKeyHash2 = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap currentCompositionLocalScope2 = composerImpl.currentCompositionLocalScope();
            Modifier materialize2 = ComposedModifier.materialize(composerImpl, paddedModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.Constructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetMeasurePolicy, boxMeasurePolicy2);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetResolvedCompositionLocals, currentCompositionLocalScope2);
            ComposerSetterHelper.setIfChanged(compositeKeyHash2, composerImpl, ComposeNodeKeys.SetCompositeKeyHash, composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetModifier, materialize2);
            // selectionsCount is both the plural quantity and the format argument, so 12 selects
            // the plural form for 12 and formats 12 into it.
            String quantityString = LocalizationUtils.getQuantityString(context, R.plurals.pspdf__annotations_number, null, selectionsCount, Integer.valueOf(selectionsCount));
            quantityString.getClass();
            // (dirty & 14) forwards isCheckedItems' slot as the badge's first slot. 196608 fills
            // the sixth slot, which holds the singleton content lambda.
            Badges.Badge(isCheckedItems, null, null, null, null, ComposableSingletons$AnnotationHeaderFooterKt.INSTANCE.getLambda$_1931637831$sdk_nutrient(), composerImpl, (dirty & 14) | 196608, 30);
            FontFamily fontFamily = FontFamilies.fromTypeface(styling.getLabelsFontTypeface());
            long composeColor = ColorUtils2.toComposeColor(labelColor);
            BasicText.Text(quantityString, null, 0L, 0L, null, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, new Shape2(composeColor, 0L, null, null, 0L, 0, 0L, 16777214), composerImpl, 0, 0, 130942);
            // These close the inner box and then the outer one, matching the two startReusableNode
            // calls.
            composerImpl.endNode(true);
            composerImpl.endNode(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            // The scope re-invokes the footer with the same arguments and the original changed
            // value. The force value it receives goes unused downstream.
            endRestartGroup.updateScope = (nextComposer, force) -> footerUpdateLambda(isCheckedItems, selectionsCount, labelColor, padding, styling, modifier, changed, (Composer) nextComposer, (Integer) force);
        }
    }

    /**
     * changed1 is ignored, and the preview restarts with bit 0 set, which forces execution.
     */
    private static final Unit headerFooterPreviewUpdate(int changed, Composer composer, int changed1) {
        AnnotationHeaderFooterPreview(composer, IntBoxing.box(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void AnnotationHeaderFooterPreview(Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-549955723);
        // With changed equal to 0 the composer may skip; any nonzero value requests execution.
        if (composerImpl.shouldExecute(changed & 1, changed != 0)) {
            Context context = (Context) composerImpl.consume(ContextLocals.LocalContext);
            Typeface DEFAULT = Typeface.DEFAULT;
            DEFAULT.getClass();
            // The sample is an unchecked badge, a count of 12 and padding 12. 199734 fills both
            // bits of the slots for isCheckedItems, selectionsCount, padding and modifier, so the
            // footer does not re-check those. labelColor is still compared, and styling's slot
            // comes from $stable shifted by 12.
            AnnotationListFooter_hGBTI10(false, 12, context.getColor(R.color.pspdf__onPrimaryLight), 12.0f, new AnnotationListItemStyling(context.getColor(R.color.pspdf__onPrimaryLight), context.getColor(R.color.pspdf__primaryLight), context.getColor(R.color.pspdf__primaryLight), R.drawable.pspdf__ic_drag_handle, context.getColor(R.color.pspdf__primaryLight), DEFAULT, DEFAULT, DEFAULT), SizeKt.FillMaxWidth, composerImpl, AnnotationListItemStyling.$stable << 12 | 199734);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = new RecomposeLambda(changed, (byte) 6);
        }
    }

    public static Unit invokeHeaderFooterPreviewLambda(int changed, Composer composer, int changed1) {
        return headerFooterPreviewUpdate(changed, composer, changed1);
    }

    public static Unit footerUpdateLambda(boolean isCheckedItems, int selectionsCount, int labelColor, float padding, AnnotationListItemStyling annotationListItemStyling, Modifier modifier, int changed, Composer composer, int changed1) {
        return footerUpdate(isCheckedItems, selectionsCount, labelColor, padding, annotationListItemStyling, modifier, changed, composer, changed1);
    }

    /**
     * changed1 is ignored. Setting bit 0 makes the masked comparison differ from 74898, so the
     * footer body runs.
     */
    private static final Unit footerUpdate(boolean isCheckedItems, int selectionsCount, int labelColor, float padding, AnnotationListItemStyling styling, Modifier modifier, int changed, Composer composer, int changed1) {
        AnnotationListFooter_hGBTI10(isCheckedItems, selectionsCount, labelColor, padding, styling, modifier, composer, IntBoxing.box(changed | 1));
        return Unit.INSTANCE;
    }
}
