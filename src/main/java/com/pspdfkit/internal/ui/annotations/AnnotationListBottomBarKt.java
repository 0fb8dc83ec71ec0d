/*
 * Builds the annotation list's bottom bar in Compose: a background box containing a divider and a
 * fixed-height row, which holds a 'clear annotations' text button and an edit icon button. Both
 * buttons are enabled only while hasCheckedItem is true, and the same flag picks full or half
 * alpha for the icon colour. AnnotationListBottomBar fills its dirty flags from the composer, then
 * either emits the nodes or skips them. It registers a BottomBarLambda holding its arguments, and
 * bottomBarUpdate re-enters it with bit 0 set. deleteButtonContent and editButtonContent expose
 * the two button bodies. A private preview supplies sample styling and remembered callbacks.
 */
package com.pspdfkit.internal.ui.annotations;

import android.content.Context;
import android.graphics.Typeface;

import com.pspdfkit.R;
import com.pspdfkit.internal.annotations.AnnotationListValues;

import io.nutrient.internal.ui.utils.modifier.CustomisedDebugTagKt;

import unnamed.EmptyComposerValue;
import unnamed.CompositionLocals;
import unnamed.ColorUtils2;
import unnamed.BackgroundModifier;
import unnamed.BasicText;
import unnamed.ComposeNodeKeys;
import unnamed.ComposerSentinel;
import unnamed.IconComposable;
import unnamed.Composer;
import unnamed.BoxPolicyFactory;
import unnamed.BoxMeasurePolicy;
import unnamed.Color2;
import unnamed.ClearAllContent;
import unnamed.Function2Dispatcher;
import unnamed.ComposerSetter;
import unnamed.RowPolicyFactory;
import unnamed.RowMeasurePolicy;
import unnamed.ComposerImpl;
import unnamed.ComposableLambdas;
import unnamed.RowScope;
import unnamed.BrushHolder;
import unnamed.ComposeNodeFactory;
import unnamed.EmptyModifierHolder;
import unnamed.LazyGridComposable;
import unnamed.ComposeFunction1;
import unnamed.PainterResources;
import unnamed.Modifier;
import unnamed.CompositionLocalMap;
import unnamed.ThemeValues;
import unnamed.ShapeDefaults;
import unnamed.Unit;
import unnamed.PaddingModifiers;
import unnamed.IntBoxing;
import unnamed.RecomposeLambda;
import unnamed.DocumentViewStateKt;
import unnamed.ComposedModifier;
import unnamed.AlignmentConstants;
import unnamed.ComposerSetterHelper;
import unnamed.RecomposeScope;
import unnamed.ArrangementConstants;
import unnamed.BottomBarLambda;
import unnamed.BottomBarStateLambda;
import unnamed.ButtonFactory;
import unnamed.IconButtons;
import unnamed.IconButtonDefaults;
import unnamed.IconButtonColors;
import unnamed.StringResources;
import unnamed.SpacerFactory;
import unnamed.SizeKt;
import unnamed.Density;
import unnamed.Shape2;
import unnamed.ComposerInternals;
import unnamed.FontFamilies;
import unnamed.ContextLocals;

public final class AnnotationListBottomBarKt {
    /**
     * getClass throws on a null styling, callback, annotationListValues or modifier before the
     * restart group opens. The six parameter slots use the three-bit layout of changed. styling
     * and both callbacks are compared by instance. annotationListValues is compared by instance
     * only when bit 32768 is set.
     */
    public static final void AnnotationListBottomBar(AnnotationListBottomBarStyling styling, boolean hasCheckedItem, ComposeFunction1 onItemEdit, ComposeFunction1 onItemDelete, AnnotationListValues annotationListValues, Modifier modifier, Composer composer, int changed) {
        styling.getClass();
        onItemEdit.getClass();
        onItemDelete.getClass();
        annotationListValues.getClass();
        modifier.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(773656588);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changedInstance(styling) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(hasCheckedItem) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.changedInstance(onItemEdit) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.changedInstance(onItemDelete) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= ((changed & 32768) == 0 ? composerImpl.changed(annotationListValues) : composerImpl.changedInstance(annotationListValues)) ? 16384 : 8192;
        }
        // The modifier slot, bits 16 and 17, is filled last. The resulting dirtyFlags drive
        // skipping and are forwarded to both buttons.
        int dirtyFlags = (changed & 196608) == 0 ? dirty | (composerImpl.changed(modifier) ? 131072 : 65536) : dirty;
        // The mask keeps bit 0 and each slot's 'same' bit. The body is skippable only when all six
        // slots read unchanged and bit 0 is clear.
        if (composerImpl.shouldExecute(dirtyFlags & 1, (dirtyFlags & 74899) != 74898)) {
            // This is full alpha when an item is checked and 0.5 otherwise. It tints the clear
            // button's content and is the last colour passed to the edit button's colours.
            long withAlpha = Color2.withAlpha(ColorUtils2.toComposeColor(styling.getIconColor()), hasCheckedItem ? 1.0f : 0.5f);
            Modifier backgroundModifier = BackgroundModifier.background(modifier, ColorUtils2.toComposeColor(styling.getBackgroundColor()), ShapeDefaults.Rectangle);
            BoxMeasurePolicy boxMeasurePolicy = BoxPolicyFactory.rememberBoxPolicy(ArrangementConstants.Center, AlignmentConstants.CenterVertically, composerImpl, 0);
            int compositeKeyHash = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap currentCompositionLocalScope = composerImpl.currentCompositionLocalScope();
            Modifier materialize = ComposedModifier.materialize(composerImpl, backgroundModifier);
            ComposerInternals.Reusable.getClass();
            // The outer node is created while inserting and reused otherwise. Policy, locals, key
            // hash and modifier are all set before the divider and the row are emitted.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.Constructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetMeasurePolicy, boxMeasurePolicy);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetResolvedCompositionLocals, currentCompositionLocalScope);
            Integer num = compositeKeyHash;
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetCompositeKeyHash, num);
            ComposerSetter.reconcile(composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetModifier, materialize);
            // The first three arguments are passed empty, and the trailing 7 flags those three
            // positions.
            LazyGridComposable.HorizontalDivider((Modifier) null, 0.0f, 0L, composerImpl, 0, 7);
            // The row spans the full width, with its height taken from annotationListValues. It
            // has 8 horizontal and 0 vertical padding, and its children are start-aligned and
            // vertically centred.
            Modifier rowModifier = PaddingModifiers.paddingSymmetricDefault(SizeKt.height(SizeKt.FillMaxWidth, annotationListValues.getBottomBarHeight_D9Ej5fM()), 8.0f, 0.0f, 2);
            RowMeasurePolicy measurePolicy = RowPolicyFactory.rowPolicy(ArrangementConstants.Start, AlignmentConstants.CenterVertically, composerImpl, 54);
            int compositeKeyHash2 = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap currentCompositionLocalScope2 = composerImpl.currentCompositionLocalScope();
            Modifier materialize2 = ComposedModifier.materialize(composerImpl, rowModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.Constructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetMeasurePolicy, measurePolicy);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetResolvedCompositionLocals, currentCompositionLocalScope2);
            ComposerSetterHelper.setIfChanged(compositeKeyHash2, composerImpl, ComposeNodeKeys.SetCompositeKeyHash, composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetModifier, materialize2);
            // onItemDelete's slot, bits 10 to 12, is shifted right by 9 into bits 1 to 3, the
            // button's first slot. hasCheckedItem's slot, bits 4 to 6, is shifted left by 3 into
            // bits 7 to 9, matching the enabled argument. Example: an unchanged hasCheckedItem
            // contributes 16, which becomes 128.
            ButtonFactory.TextButton(onItemDelete, CustomisedDebugTagKt.debugTestTag(EmptyModifierHolder.INSTANCE, "Clear All Annotations Button"), hasCheckedItem, null, null, null, ComposableLambdas.composableLambda(-103039339, new ClearAllContent(styling, withAlpha, (byte) 0), composerImpl), composerImpl, ((dirtyFlags >> 9) & 14) | 805306368 | ((dirtyFlags << 3) & 896), 504);
            // The colours passed are the icon colour at 0.12 alpha, at full alpha, at 0.06 alpha,
            // and withAlpha.
            IconButtonColors iconButtonColors = IconButtonDefaults.iconButtonColors(Color2.withAlpha(ColorUtils2.toComposeColor(styling.getIconColor()), 0.12f), ColorUtils2.toComposeColor(styling.getIconColor()), Color2.withAlpha(ColorUtils2.toComposeColor(styling.getIconColor()), 0.06f), withAlpha, composerImpl);
            // The flags are forwarded as for the clear button, except that onItemEdit's slot, bits
            // 7 to 9, is shifted right by 6.
            IconButtons.IconButton(onItemEdit, CustomisedDebugTagKt.debugTestTag(EmptyModifierHolder.INSTANCE, "Edit Annotation Button"), hasCheckedItem, null, iconButtonColors, ComposableLambdas.composableLambda(-1354592644, new Function2Dispatcher(styling, (byte) 5), composerImpl), composerImpl, ((dirtyFlags >> 6) & 14) | 1572864 | ((dirtyFlags << 3) & 896));
            composerImpl.endNode(true);
            // These close the row first and then the outer box, pairing with the two
            // startReusableNode calls.
            composerImpl.endNode(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            // The scope captures every argument and the caller's original changed value, not
            // dirtyFlags.
            endRestartGroup.updateScope = new BottomBarLambda(styling, hasCheckedItem, onItemEdit, onItemDelete, annotationListValues, modifier, changed, (byte) 0);
        }
    }

    /**
     * $force is ignored. Setting bit 0 of $dirty makes the masked comparison differ from 74898, so
     * the bar body runs.
     */
    private static final Unit bottomBarUpdate(AnnotationListBottomBarStyling styling, boolean hasCheckedItem, ComposeFunction1 onItemEdit, ComposeFunction1 onItemDelete, AnnotationListValues annotationListValues, Modifier modifier, int $dirty, Composer composer, int $force) {
        AnnotationListBottomBar(styling, hasCheckedItem, onItemEdit, onItemDelete, annotationListValues, modifier, composer, IntBoxing.box($dirty | 1));
        return Unit.INSTANCE;
    }

    /**
     * This preview uses theme colours, the edit and delete drawables, and the default typeface for
     * the sample styling.
     */
    private static final void AnnotationListBottomBarPreview(Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1821227313);
        if (composerImpl.shouldExecute(changed & 1, changed != 0)) {
            Context context = (Context) composerImpl.consume(ContextLocals.LocalContext);
            Typeface DEFAULT = Typeface.DEFAULT;
            DEFAULT.getClass();
            AnnotationListBottomBarStyling styling = new AnnotationListBottomBarStyling(context.getColor(R.color.pspdf__onPrimaryLight), context.getColor(R.color.pspdf__primaryLight), R.drawable.pspdf__ic_edit, R.drawable.pspdf__ic_delete, DEFAULT);
            // Each rememberedValue read consumes the next remembered slot, so the two reads must
            // keep this order. A callback is built and stored only when its slot holds the Empty
            // sentinel. Recompositions therefore pass the same instances, and changedInstance
            // reports them unchanged.
            Object rememberedValue = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.Empty;
            if (rememberedValue == empty) {
                rememberedValue = new BottomBarStateLambda((byte) 28);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            Object rememberedValue2 = composerImpl.rememberedValue();
            if (rememberedValue2 == empty) {
                rememberedValue2 = new BottomBarStateLambda((byte) 29);
                composerImpl.updateRememberedValue(rememberedValue2);
            }
            // 200112 fills both bits of the slots for hasCheckedItem, onItemEdit, onItemDelete and
            // modifier. styling is left to be compared, and annotationListValues' slot comes from
            // $stable shifted by 12. AnnotationListValues is built from the context and the
            // current density.
            AnnotationListBottomBar(styling, true, (ComposeFunction1) rememberedValue, (ComposeFunction1) rememberedValue2, new AnnotationListValues(context, (Density) composerImpl.consume(CompositionLocals.LocalDensity)), SizeKt.FillMaxWidth, composerImpl, AnnotationListValues.$stable << 12 | 200112);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = new RecomposeLambda(changed, (byte) 7);
        }
    }

    /**
     * changed1 is ignored, and the preview restarts with bit 0 set.
     */
    private static final Unit bottomBarPreviewUpdate(int changed, Composer composer, int changed1) {
        AnnotationListBottomBarPreview(composer, IntBoxing.box(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * This returns Unit and has no side effects.
     */
    public static Unit noOpBottomBarPreviewAction() {
        return noOpBottomBarPreviewActionImpl();
    }

    private static final Unit noOpBottomBarPreviewActionImpl() {
        return Unit.INSTANCE;
    }

    public static Unit invokeBottomBarLambda(AnnotationListBottomBarStyling styling, boolean hasCheckedItem, ComposeFunction1 onItemEdit, ComposeFunction1 onItemDelete, AnnotationListValues annotationListValues, Modifier modifier, int changed, Composer composer, int changed1) {
        return bottomBarUpdate(styling, hasCheckedItem, onItemEdit, onItemDelete, annotationListValues, modifier, changed, composer, changed1);
    }

    public static Unit deleteButtonContent(AnnotationListBottomBarStyling styling, long iconColor, RowScope RowScope, Composer composer, int changed) {
        return deleteButtonContentImpl(styling, iconColor, RowScope, composer, changed);
    }

    private static final Unit deleteButtonContentImpl(AnnotationListBottomBarStyling styling, long iconColor, RowScope scope, Composer composer, int changed) {
        scope.getClass();
        // Skipping is allowed only when bit 4 is set and bit 0 is clear.
        boolean shouldCompose = (changed & 17) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldCompose)) {
            BrushHolder painterResource = PainterResources.painterResource(styling.getDeleteIcon(), composerImpl, 0);
            EmptyModifierHolder empty = EmptyModifierHolder.INSTANCE;
            // The icon is 18 units, has no content description, and is tinted with iconColor. 432
            // fills the slots of the null description and the size modifier.
            IconComposable.Icon(painterResource, null, SizeKt.size(empty, 18.0f), iconColor, composerImpl, BrushHolder.$stable | 432, 0);
            // This puts an 8-unit gap between the icon and the label.
            SpacerFactory.Spacer(composerImpl, SizeKt.width(empty, 8.0f));
            // The label uses the title typeface. Its style is the theme's titleMedium copied with
            // iconColor, so the text dims together with the icon.
            BasicText.Text(StringResources.stringResource(composerImpl, R.string.pspdf__clear_annotations), null, 0L, 0L, null, null, FontFamilies.fromTypeface(styling.getTitleFontTypeface()), 0L, null, 0L, 0, false, 0, 0, null, Shape2.copy(((ThemeValues) composerImpl.consume(DocumentViewStateKt.DocumentStateLocal)).typography.titleMedium, iconColor, 0L, null, null, null, 0L, null, 0L, null, 16777214), composerImpl, 0, 0, 130942);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit editButtonContentImpl(AnnotationListBottomBarStyling styling, Composer composer, int changed) {
        // Skipping is allowed only when bit 1 is set and bit 0 is clear.
        boolean shouldCompose = (changed & 3) != 2;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldCompose)) {
            // The localized edit string serves as the content description. Modifier and colour are
            // passed empty, flagged by 12.
            IconComposable.Icon(PainterResources.painterResource(styling.getEditingIcon(), composerImpl, 0), StringResources.stringResource(composerImpl, R.string.pspdf__edit), null, 0L, composerImpl, BrushHolder.$stable, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit editButtonContent(AnnotationListBottomBarStyling styling, Composer composer, int changed) {
        return editButtonContentImpl(styling, composer, changed);
    }

    public static Unit invokeBottomBarPreviewLambda(int changed, Composer composer, int changed1) {
        return bottomBarPreviewUpdate(changed, composer, changed1);
    }

    private static final Unit noOpBottomBarPreviewContentImpl() {
        return Unit.INSTANCE;
    }

    /**
     * This returns Unit and does nothing else.
     */
    public static Unit noOpBottomBarPreviewContent() {
        return noOpBottomBarPreviewContentImpl();
    }
}
