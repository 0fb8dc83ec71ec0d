/*
 * Renders one row of the annotation list as nested layout nodes: a full-width background box, a
 * padded row that spreads its children to both ends, and inside it a weighted content row
 * (optional icon, spacer, title and info column) followed by an animated drag handle.
 * AnnotationListItem reads every parameter, compares each with the previous composition through
 * the changed/dirty bit flags, and skips the whole body when nothing relevant changed. It finishes
 * by registering a restart block that calls it again with the same arguments. The private lambdas
 * draw the drag-handle icon and support re-invocation, and the public static methods expose them
 * outside the class.
 */
package com.pspdfkit.internal.ui.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.internal.annotations.AnnotationListValues;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.outline.annotations.ListItem;

import unnamed.AlignmentConstants;
import unnamed.AndroidCompositionLocals;
import unnamed.AnimatedVisibilities;
import unnamed.Arrangement;
import unnamed.BackgroundModifier;
import unnamed.BasicText;
import unnamed.BitmapPainter;
import unnamed.BoxMeasurePolicies;
import unnamed.ChangedFlagsLambda;
import unnamed.Color2;
import unnamed.ColorUtils2;
import unnamed.ColumnLayouts;
import unnamed.ColumnMeasurePolicy;
import unnamed.ColumnScope;
import unnamed.ComposableLambdas;
import unnamed.ComposeLambdaDispatcher;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSetter;
import unnamed.ComposerSetterHelper;
import unnamed.CompositionLocalMap;
import unnamed.CompositionLocals;
import unnamed.Density;
import unnamed.EmptyModifierHolder;
import unnamed.FontFamily;
import unnamed.IconComposable;
import unnamed.IntBoxing;
import unnamed.LayoutNodeFactory;
import unnamed.LayoutWeight;
import unnamed.ListItemRecomposeLambda;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.PaddingModifiers;
import unnamed.Preconditions;
import unnamed.RecomposeScope;
import unnamed.RowLayouts;
import unnamed.RowMeasurePolicy;
import unnamed.ShapeDefaults;
import unnamed.SizeModifiers;
import unnamed.Spacer;
import unnamed.TestTagModifiers;
import unnamed.TextStyle;
import unnamed.TypefaceResolver;
import unnamed.Unit;
import unnamed.VerticalAlignment;

public final class AnnotationListItemKt {
    /**
     * The changed parameter holds per-argument comparison state in small bit slots, and defaults
     * marks arguments the caller left out, so bit 0x40 covers the seventh argument,
     * dragHandleModifier.
     */
    public static final void AnnotationListItem(ListItem item, boolean selected, boolean showDragHandle,
            AnnotationListItemStyling stylingParams, AnnotationListValues valueBundle, Modifier listItemModifier,
            Modifier dragHandleModifier, Composer composer, int changed, int defaults) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1283711717);
        int dirty;
        // The composer is only asked when the caller left the item slot empty (bits 0x6 clear); a
        // changed item adds 4 and an unchanged one adds 2, so each slot records changed or
        // unchanged for the skip test below.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composerImpl.changed(item) : composerImpl.changedInstance(item)) ? 4 : 2)
                    | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changedBoolean(showDragHandle) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.changedInstance(stylingParams) ? 2048 : 1024;
        }
        // Bit 0x8000 picks identity comparison through changedInstance over equality through
        // changed, the same way bit 8 does for item.
        if ((changed & 0x6000) == 0) {
            dirty |= ((0x8000 & changed) == 0 ? composerImpl.changed(valueBundle)
                    : composerImpl.changedInstance(valueBundle)) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composerImpl.changed(listItemModifier) ? 131072 : 65536;
        }
        int dragHandleModifierDefault = defaults & 0x40;
        Modifier dragModifier;
        // For a defaulted drag modifier the slot is filled with 0x180 as if unchanged, and the
        // argument itself is replaced with the empty modifier only once the body runs.
        if (dragHandleModifierDefault != 0) {
            dirty |= 0x180000;
            dragModifier = dragHandleModifier;
        } else if ((0x180000 & changed) == 0) {
            dragModifier = dragHandleModifier;
            dirty |= composerImpl.changed(dragHandleModifier) ? 1048576 : 524288;
        } else {
            dragModifier = dragHandleModifier;
        }
        Modifier resolvedDragHandleModifier;
        // 0x92483 keeps bit 0 plus the low "unchanged" bit of each checked slot, and 599170 is
        // that same mask without bit 0, so the body is skipped only when each of those slots
        // reports unchanged and bit 0, the force flag, is clear.
        if (composerImpl.shouldExecute(dirty & 1, (0x92483 & dirty) != 599170)) {
            EmptyModifierHolder emptyModifier = EmptyModifierHolder.INSTANCE;
            if (dragHandleModifierDefault != 0) {
                dragModifier = emptyModifier;
            }
            // The context is used to resolve the icon, title, info text and drag-handle drawable
            // below.
            Context context = (Context) composerImpl.consume(AndroidCompositionLocals.LocalContext);

            // Outer box: full width with the item background.
            Modifier backgroundModifier = BackgroundModifier.background(
                    listItemModifier.then(SizeModifiers.fillMaxWidth),
                    ColorUtils2.toColor(stylingParams.getBackgroundColor()), ShapeDefaults.RectangleShape);
            MeasurePolicy boxPolicy = BoxMeasurePolicies.boxMeasurePolicy(AlignmentConstants.TopStart, false);
            int boxHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap boxLocals = composerImpl.currentCompositionLocalMap();
            Modifier boxModifier = ComposedModifier.materialize(composerImpl, backgroundModifier);
            // Each layout node follows the same order: open a reusable node, create it while
            // inserting or reuse the existing one otherwise, then set measure policy, composition
            // locals, key hash and modifier before emitting children.
            composerImpl.startReusableNode();
            boolean inserting = composerImpl.inserting;
            ComposeNodeFactory nodeConstructor = LayoutNodeFactory.constructor;
            if (inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter setMeasurePolicy = ComposeNodeKeys.SetMeasurePolicy;
            ComposerSetterHelper.set(composerImpl, setMeasurePolicy, boxPolicy);
            ComposerSetter setCompositionLocals = ComposeNodeKeys.SetResolvedCompositionLocals;
            ComposerSetterHelper.set(composerImpl, setCompositionLocals, boxLocals);
            Integer boxedBoxHash = boxHash;
            ComposerSetter setCompositeKeyHash = ComposeNodeKeys.SetCompositeKeyHash;
            ComposerSetterHelper.set(composerImpl, setCompositeKeyHash, boxedBoxHash);
            ComposerSetterHelper.applyKeyHash(composerImpl);
            ComposerSetter setModifier = ComposeNodeKeys.SetModifier;
            ComposerSetterHelper.set(composerImpl, setModifier, boxModifier);

            // Row holding the icon/text area and the drag handle.
            Modifier paddedModifier = PaddingModifiers.padding(SizeModifiers.fillMaxSize,
                    valueBundle.getItemPadding_D9Ej5fM());
            VerticalAlignment centerVertically = AlignmentConstants.CenterVertically;
            // SpaceBetween with the weighted content row as the first child pushes the drag handle
            // to the far end of the row.
            RowMeasurePolicy rowPolicy = RowLayouts.rowMeasurePolicy(Arrangement.SpaceBetween, centerVertically,
                    composerImpl, 54);
            int rowHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap rowLocals = composerImpl.currentCompositionLocalMap();
            Modifier rowModifier = ComposedModifier.materialize(composerImpl, paddedModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetterHelper.set(composerImpl, setMeasurePolicy, rowPolicy);
            ComposerSetterHelper.set(composerImpl, setCompositionLocals, rowLocals);
            ComposerInternals.setCompositeKeyHash(rowHash, composerImpl, setCompositeKeyHash, composerImpl);
            ComposerSetterHelper.set(composerImpl, setModifier, rowModifier);

            // Inner row taking the remaining width.
            float weight = 1.0F;
            if (!(1.0F > 0.0)) {
                Preconditions.reportError("invalid weight; must be greater than zero");
            }
            // A weight of 1 with fill set lets the content row take all the width the drag handle
            // leaves, and the value is capped at Float.MAX_VALUE.
            LayoutWeight weightModifier = new LayoutWeight(1.0F > Float.MAX_VALUE ? Float.MAX_VALUE : weight, true);
            RowMeasurePolicy contentPolicy = RowLayouts.rowMeasurePolicy(Arrangement.Start, centerVertically,
                    composerImpl, 48);
            int contentHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap contentLocals = composerImpl.currentCompositionLocalMap();
            Modifier contentModifier = ComposedModifier.materialize(composerImpl, weightModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetterHelper.set(composerImpl, setMeasurePolicy, contentPolicy);
            ComposerSetterHelper.set(composerImpl, setCompositionLocals, contentLocals);
            ComposerInternals.setCompositeKeyHash(contentHash, composerImpl, setCompositeKeyHash, composerImpl);
            ComposerSetterHelper.set(composerImpl, setModifier, contentModifier);
            // Each branch opens a replace group with its own key, even when empty, so the composer
            // can tell which branch ran last time and replace its content when the branch flips.
            if (item.getAnnotation() == null) {
                composerImpl.startReplaceGroup(-2146502608);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-2146502607);
                Drawable iconDrawable = item.getIconDrawable(context, stylingParams.getDefaultTextColor());
                Bitmap bitmap;
                BitmapPainter iconPainter;
                // The icon is drawn only when the item returns a drawable and that drawable
                // converts to a bitmap; otherwise the empty group keeps the slot structure and the
                // spacer still follows.
                if (iconDrawable != null && (bitmap = TestTagModifiers.toBitmap(iconDrawable)) != null) {
                    iconPainter = new BitmapPainter(bitmap);
                } else {
                    iconPainter = null;
                }
                if (iconPainter == null) {
                    composerImpl.startReplaceGroup(-1689161628);
                    composerImpl.end(false);
                } else {
                    composerImpl.startReplaceGroup(-1689161627);
                    IconComposable.icon(iconPainter, null, Color2.Unspecified, composerImpl, 3120, 4);
                    composerImpl.end(false);
                }
                composerImpl.end(false);
            }
            // The spacer is as wide as the item padding and is emitted even when the item has no
            // annotation.
            Spacer.spacer(composerImpl, SizeModifiers.width(emptyModifier, valueBundle.getItemPadding_D9Ej5fM()));

            // Column with title and info text.
            ColumnMeasurePolicy columnPolicy = ColumnLayouts.columnMeasurePolicy(Arrangement.Top,
                    AlignmentConstants.Start, composerImpl, 0);
            int columnHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap columnLocals = composerImpl.currentCompositionLocalMap();
            Modifier columnModifier = ComposedModifier.materialize(composerImpl, emptyModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetterHelper.set(composerImpl, setMeasurePolicy, columnPolicy);
            ComposerSetterHelper.set(composerImpl, setCompositionLocals, columnLocals);
            ComposerInternals.setCompositeKeyHash(columnHash, composerImpl, setCompositeKeyHash, composerImpl);
            ComposerSetterHelper.set(composerImpl, setModifier, columnModifier);
            // The title uses the default text color and the title typeface, while the info line
            // below uses the info text color and the body typeface; both share the item text size.
            String title = item.getTitle(context);
            if (title == null) {
                composerImpl.startReplaceGroup(-874372688);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-874372687);
                FontFamily titleFont = TypefaceResolver.fontFamily(stylingParams.getTitleFontTypeface());
                TextStyle titleStyle;
                titleStyle = new TextStyle(ColorUtils2.toColor(stylingParams.getDefaultTextColor()),
                        valueBundle.getItemTextSize_XSAIIZE(), null, null, 0L, 0, 0L, 16777212);
                BasicText.text(title, null, 0L, 0L, null, null, titleFont, 0L, null, 0L, 0, false, 1, 0, null,
                        titleStyle, composerImpl, 0, 24576, 114558);
                composerImpl.end(false);
            }
            String info = item.getInfo(context);
            if (info == null) {
                composerImpl.startReplaceGroup(-873827460);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-873827459);
                FontFamily bodyFont = TypefaceResolver.fontFamily(stylingParams.getBodyFontTypeface());
                TextStyle infoStyle;
                infoStyle = new TextStyle(ColorUtils2.toColor(stylingParams.getDefaultInfoTextColor()),
                        valueBundle.getItemTextSize_XSAIIZE(), null, null, 0L, 0, 0L, 16777212);
                BasicText.text(info, null, 0L, 0L, null, null, bodyFont, 0L, null, 0L, 0, false, 0, 0, null,
                        infoStyle, composerImpl, 0, 0, 130942);
                composerImpl.end(false);
            }
            // These two ends close the title/info column and then the weighted content row, so the
            // drag handle that follows becomes a sibling inside the outer row.
            composerImpl.end(true);
            composerImpl.end(true);

            // Drag handle, only visible while showDragHandle is set.
            Drawable dragHandleDrawable = ViewUtils.getDrawable(context, stylingParams.getDragHandleIcon(),
                    stylingParams.getDragHandleIconColor());
            // The drag drawable and the resolved modifier are captured in a remembered lambda;
            // dirty >> 3 & 0x70 moves showDragHandle's 0x180 slot bits down to 0x30 so its changed
            // state travels with the call.
            AnimatedVisibilities.animatedVisibility(showDragHandle, null, null, null, null,
                    ComposableLambdas.rememberComposableLambda(1620960349, new ComposeLambdaDispatcher(
                            dragHandleDrawable, resolvedDragHandleModifier = dragModifier, (byte) 2), composerImpl),
                    composerImpl, 0x180006 | dirty >> 3 & 0x70);
            // These ends close the outer row and then the background box, matching the two nodes
            // opened first.
            composerImpl.end(true);
            composerImpl.end(true);
        } else {
            // On a skip the previous content is kept, and the drag modifier is stored unchanged so
            // the restart block passes on what the caller gave.
            composerImpl.skipToGroupEnd();
            resolvedDragHandleModifier = dragModifier;
        }
        // A non-null scope means this call can be restarted on its own; the stored block captures
        // all arguments plus changed and defaults so a restart rebuilds the row with the same
        // inputs.
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = new ListItemRecomposeLambda(item, selected, showDragHandle, stylingParams, valueBundle,
                    listItemModifier, resolvedDragHandleModifier, changed, defaults);
        }
    }

    /**
     * Draws the drag handle icon with the given modifier, converting the drawable to a bitmap
     * painter first; a null drawable or failed conversion draws nothing but still opens an empty
     * group.
     */
    private static final Unit AnnotationListItem$lambda$0$0$1(Drawable drawable, Modifier modifier,
            ColumnScope columnScope, Composer composer, int changed) {
        // The body is skipped only when the 0x11 bits equal exactly 16, meaning bit 4 set and the
        // force bit 0 clear.
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, shouldRun)) {
            Bitmap bitmap;
            BitmapPainter painter;
            if (drawable != null && (bitmap = TestTagModifiers.toBitmap(drawable)) != null) {
                painter = new BitmapPainter(bitmap);
            } else {
                painter = null;
            }
            if (painter == null) {
                composerImpl.startReplaceGroup(1712521168);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(1712521169);
                IconComposable.icon(painter, modifier, 0L, composerImpl, 48, 8);
                composerImpl.end(false);
            }
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Re-runs AnnotationListItem for a restart; ORing 1 into the flags sets the force bit, so the
     * 599170 comparison fails and the body runs again instead of skipping.
     */
    private static final Unit AnnotationListItem$lambda$1(ListItem listItem, boolean z, boolean z2,
            AnnotationListItemStyling annotationListItemStyling, AnnotationListValues annotationListValues,
            Modifier modifier, Modifier modifier2, int i, int i2, Composer composer, int i3) {
        AnnotationListItem(listItem, z, z2, annotationListItemStyling, annotationListValues, modifier, modifier2,
                composer, IntBoxing.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    /**
     * Builds a sample row from a stamp annotation, resource colors, the default typeface and
     * values derived from the current density, then renders it selected with the drag handle
     * shown.
     */
    public static final void AnnotationListItemPreview(Composer composer, int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-495648285);
        if (composerImpl.shouldExecute(i & 1, i != 0)) {
            StampAnnotation annotation = new StampAnnotation(2, new RectF(100.0F, 400.0F, 500.0F, 100.0F),
                    "Stamp with custom AP stream");
            ListItem.AnnotationListItem item = new ListItem.AnnotationListItem(annotation, true, null, 4, null);
            Context context = (Context) composerImpl.consume(AndroidCompositionLocals.LocalContext);
            Typeface typeface = Typeface.DEFAULT;
            AnnotationListItemStyling styling;
            styling = new AnnotationListItemStyling(context.getColor(R.color.pspdf__onPrimaryLight),
                    context.getColor(R.color.pspdf__primaryLight), context.getColor(R.color.pspdf__primaryLight),
                    R.drawable.pspdf__ic_drag_handle, context.getColor(R.color.pspdf__primaryLight),
                    typeface, typeface, typeface);
            AnnotationListValues values = new AnnotationListValues(context,
                    (Density) composerImpl.consume(CompositionLocals.LocalDensity));
            // 0x30 and 0x180 fill the selected and showDragHandle slots, and 0x30000 the modifier
            // slot, so these literal arguments count as already known and the composer is not
            // asked; the two $stable values fill the item slot and, shifted left by 12, the
            // valueBundle slot.
            int flags = 0x301b0 | ListItem.AnnotationListItem.$stable | AnnotationListValues.$stable << 12;
            // Defaults 64 sets bit 0x40, so the null drag modifier is swapped for the empty
            // modifier inside AnnotationListItem.
            AnnotationListItem(item, true, true, styling, values, EmptyModifierHolder.INSTANCE, null, composerImpl,
                    flags, 64);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // The restart block keeps the incoming flags so a restart can call the preview again.
            scope.block = new ChangedFlagsLambda(i, (byte) 8);
        }
    }

    /**
     * Re-invokes the preview with the force bit 1 added to the original flags.
     */
    private static final Unit AnnotationListItemPreview$lambda$0(int i, Composer composer, int i2) {
        AnnotationListItemPreview(composer, IntBoxing.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * This and the two methods below expose the private lambdas by delegating straight to them.
     */
    public static Unit drawDragHandleIcon(Drawable drawable, Modifier modifier, ColumnScope columnScope,
            Composer composer, int i) {
        return AnnotationListItem$lambda$0$0$1(drawable, modifier, columnScope, composer, i);
    }

    public static Unit renderPreview(int i, Composer composer, int i2) {
        return AnnotationListItemPreview$lambda$0(i, composer, i2);
    }

    public static Unit renderAnnotationListItem(ListItem listItem, boolean z, boolean z2,
            AnnotationListItemStyling annotationListItemStyling, AnnotationListValues annotationListValues,
            Modifier modifier, Modifier modifier2, int i, int i2, Composer composer, int i3) {
        return AnnotationListItem$lambda$1(listItem, z, z2, annotationListItemStyling, annotationListValues,
                modifier, modifier2, i, i2, composer, i3);
    }
}
