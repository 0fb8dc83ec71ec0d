/*
 * Draws the sticky page-label header of an annotation list. The layout is a column node that holds
 * a box with the styling's background color and then a horizontal divider. Inside the box is the
 * label text on a tinted, padded background. StickyPageHeader emits each layout node by hand: it
 * materializes the modifier, starts a reusable node, and creates or reuses it depending on whether
 * the composer is inserting. It then sets the measure policy, the composition locals, the key hash
 * and the modifier. The end(true) calls must close the box before the column. A preview builds the
 * styling and values from the local Context and Density and renders "Page 1".
 */
package com.pspdfkit.internal.ui.composables;

import android.content.Context;
import android.graphics.Typeface;

import com.pspdfkit.R;
import com.pspdfkit.internal.annotations.AnnotationListValues;
import com.pspdfkit.internal.ui.annotations.AnnotationListItemStyling;

import unnamed.AlignmentConstants;
import unnamed.AndroidCompositionLocals;
import unnamed.Arrangements;
import unnamed.BackgroundModifier;
import unnamed.BasicText;
import unnamed.BoxMeasurePolicies;
import unnamed.Color2;
import unnamed.ColorUtils2;
import unnamed.ColumnMeasurePolicies;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposedModifier;
import unnamed.ComposeHelpers;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeHelpers;
import unnamed.ComposeNodeKeys;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSetter;
import unnamed.CompositionLocalKey;
import unnamed.CompositionLocalMap;
import unnamed.CompositionLocals;
import unnamed.Density;
import unnamed.FontFamilies;
import unnamed.FontFamily;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.ModifierElement;
import unnamed.ModifierHolder;
import unnamed.NodeConstructor;
import unnamed.NodeUpdater;
import unnamed.PaddingModifiers;
import unnamed.RecomposeHelpers;
import unnamed.RecomposeScope;
import unnamed.Shape;
import unnamed.ShapeDefaults;
import unnamed.SharedIntLambda;
import unnamed.SharedRestartLambda;
import unnamed.Unit;

public final class StickyPageHeaderKt {
    /**
     * Slots: bits 1-3 hold pageLabel, bits 4-6 values and bits 7-9 styling. When bit 0x40 (values)
     * or bit 0x200 (styling) is set, identity comparison through changedInstance replaces equality
     * through changed.
     */
    public static final void StickyPageHeader(String pageLabel, AnnotationListValues values, AnnotationListItemStyling styling,
            Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-988344621);
        // Record which parameters changed since the last composition
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changed(pageLabel) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= ((changed & 0x40) == 0 ? composerImpl.changed(values) : composerImpl.changedInstance(values)) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= ((changed & 0x200) == 0 ? composerImpl.changed(styling) : composerImpl.changedInstance(styling)) ? 256 : 128;
        }
        // 146 means all three slots report unchanged with force clear, which is the only case in
        // which the body may be skipped.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            // Column node holding the header box and a divider
            ColumnMeasurePolicy columnPolicy = ColumnMeasurePolicies.columnMeasurePolicy(Arrangements.TOP, AlignmentConstants.START, composerImpl, 0);
            // The hash, locals and materialized modifier are captured before the node starts and
            // written into it by the setters below.
            int columnKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap columnLocals = composerImpl.currentCompositionLocalMap();
            Modifier columnModifier = ComposedModifier.materialize(composerImpl, ModifierCompanion.INSTANCE);
            composerImpl.startReusableNode();
            boolean inserting = composerImpl.inserting;
            NodeConstructor constructor = ComposeNodeFactory.CONSTRUCTOR;
            // inserting is true when this spot is composed for the first time, so a new node is
            // created; otherwise the existing node is reused.
            if (inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter setMeasurePolicy = ComposeNodeKeys.SET_MEASURE_POLICY;
            NodeUpdater.set(composerImpl, setMeasurePolicy, columnPolicy);
            ComposerSetter setLocals = ComposeNodeKeys.SET_RESOLVED_COMPOSITION_LOCALS;
            NodeUpdater.set(composerImpl, setLocals, columnLocals);
            Integer boxedColumnKeyHash = columnKeyHash;
            ComposerSetter setKeyHash = ComposeNodeKeys.SET_COMPOSITE_KEY_HASH;
            NodeUpdater.set(composerImpl, setKeyHash, boxedColumnKeyHash);
            NodeUpdater.updateCompositeKeyHash(composerImpl);
            ComposerSetter setModifier = ComposeNodeKeys.SET_MODIFIER;
            NodeUpdater.set(composerImpl, setModifier, columnModifier);
            // Box node with the styled background
            ModifierElement baseModifier = ModifierHolder.DEFAULT;
            // The box takes the styling background, drawn as a plain rectangle across its full
            // area.
            long backgroundColor = ColorUtils2.colorOf(styling.getBackgroundColor());
            Shape rectangle = ShapeDefaults.RECTANGLE;
            Modifier boxModifier = BackgroundModifier.background(baseModifier, backgroundColor, rectangle);
            MeasurePolicy boxPolicy = BoxMeasurePolicies.boxMeasurePolicy(AlignmentConstants.TOP_START, false);
            int boxKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap boxLocals = composerImpl.currentCompositionLocalMap();
            Modifier materializedBoxModifier = ComposedModifier.materialize(composerImpl, boxModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            NodeUpdater.set(composerImpl, setMeasurePolicy, boxPolicy);
            NodeUpdater.set(composerImpl, setLocals, boxLocals);
            ComposeNodeHelpers.setCompositeKeyHash(boxKeyHash, composerImpl, setKeyHash, composerImpl);
            NodeUpdater.set(composerImpl, setModifier, materializedBoxModifier);
            // Background is applied before padding, so the tint (the default text color at 10%
            // alpha) also covers the padded area around the label.
            Modifier textModifier = PaddingModifiers.padding(BackgroundModifier.background(baseModifier, Color2.withAlpha(ColorUtils2.colorOf(styling.getDefaultTextColor()), 0.1F), rectangle),
                    values.getItemPadding_D9Ej5fM());
            // The label itself uses the same default text color at 90% alpha.
            long textColor = Color2.withAlpha(ColorUtils2.colorOf(styling.getDefaultTextColor()), 0.9F);
            FontFamily fontFamily = FontFamilies.fontFamily(styling.getTitleFontTypeface());
            // dirty & 0xe forwards only pageLabel's slot, since pageLabel is also the first
            // argument of basicText.
            BasicText.basicText(pageLabel, textModifier, textColor, values.getHeaderTextSize_XSAIIZE(), null, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null,
                    null, composerImpl, dirty & 0xe, 0, 261992);
            // Closes the box node, so the divider becomes the column's second child.
            composerImpl.end(true);
            ComposeHelpers.horizontalDivider(null, 0.0F, 0L, composerImpl, 0, 7);
            // Closes the column node opened at the top of the body.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // Holds the original arguments and changed flags, so recomposition reruns the header
            // with them.
            scope.block = new SharedRestartLambda(pageLabel, values, styling, changed, (byte) 20);
        }
    }

    private static final Unit StickyPageHeader$lambda$1(String pageLabel, AnnotationListValues values,
            AnnotationListItemStyling styling, int changed, Composer composer, int force) {
        StickyPageHeader(pageLabel, values, styling, composer, RecomposeHelpers.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void StickyPageHeaderPreview(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(1996470711);
        // Any nonzero i forces execution, and i = 0 lets the composer skip the preview.
        if (composerImpl.shouldExecute(i & 1, i != 0)) {
            CompositionLocalKey localContext = AndroidCompositionLocals.LOCAL_CONTEXT;
            Context context = (Context) composerImpl.consume(localContext);
            Typeface typeface = Typeface.DEFAULT;
            // Colors come from resources through the local Context, and all three typefaces are
            // the default one.
            AnnotationListItemStyling styling = new AnnotationListItemStyling(context.getColor(R.color.pspdf__onPrimaryLight),
                    context.getColor(R.color.pspdf__primaryLight), context.getColor(R.color.pspdf__primaryLight),
                    R.drawable.pspdf__ic_drag_handle, context.getColor(R.color.pspdf__primaryLight),
                    typeface, typeface, typeface);
            // The 6 fills pageLabel's slot, so the literal label is never compared. The $stable
            // values of values and styling are shifted into slots 2 and 3.
            StickyPageHeader("Page 1", new AnnotationListValues((Context) composerImpl.consume(localContext), (Density) composerImpl.consume(CompositionLocals.LOCAL_DENSITY)), styling, composerImpl,
                    AnnotationListValues.$stable << 3 | 6 | AnnotationListItemStyling.$stable << 6);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = new SharedIntLambda(i, (byte) 5);
        }
    }

    private static final Unit StickyPageHeaderPreview$lambda$0(int i, Composer composer, int force) {
        // Sets the force bit, so the preview runs again on restart.
        StickyPageHeaderPreview(composer, RecomposeHelpers.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Public entry points that forward to the private restart bodies for code outside this class.
     */
    public static Unit stickyPageHeaderRestart(String pageLabel, AnnotationListValues values, AnnotationListItemStyling styling, int changed, Composer composer, int force) {
        return StickyPageHeader$lambda$1(pageLabel, values, styling, changed, composer, force);
    }

    public static Unit stickyPageHeaderPreviewRestart(int i, Composer composer, int force) {
        return StickyPageHeaderPreview$lambda$0(i, composer, force);
    }
}
