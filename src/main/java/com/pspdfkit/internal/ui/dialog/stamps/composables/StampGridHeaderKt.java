/*
 * Draws the header of the stamp grid as a Compose layout. An outer column holds two children: a
 * row with a stamp icon and the localized create-stamp title, next to a preview of the given stamp
 * item and a chevron; and below it a description text. Sizes come from StampPickerValues and
 * colors from StampPickerStyleHelper, and both are built from the current Context and Density each
 * time the body runs. StampGridHeader skips its body when the caller's change flags show both
 * arguments unchanged, and it registers itself to be rerun on recomposition.
 * StampGridHeaderPreview calls it with the predefined APPROVED stamp.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import unnamed.AndroidCompositionLocals_androidKt;
import unnamed.Arrangement;
import unnamed.BackgroundKt;
import unnamed.ColorKt;
import unnamed.ColumnKt;
import unnamed.ComposedModifierKt;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.CompositionLocalsKt;
import unnamed.Density;
import unnamed.IconKt;
import unnamed.Modifier;
import unnamed.PaddingKt;
import unnamed.Painter;
import unnamed.PainterResources_androidKt;
import unnamed.RecomposeScopeImpl;
import unnamed.RecomposeScopeImplKt;
import unnamed.RowKt;
import unnamed.SizeKt;
import unnamed.TextKt;
import unnamed.Unit;
import unnamed.c77;
import unnamed.cn0;
import unnamed.fb6;
import unnamed.fi7;
import unnamed.fu4;
import unnamed.gi0;
import unnamed.gq;
import unnamed.hx2;
import unnamed.hx6;
import unnamed.ii1;
import unnamed.ii3;
import unnamed.il2;
import unnamed.jt1;
import unnamed.l20;
import unnamed.m94;
import unnamed.nw6;
import unnamed.o72;
import unnamed.sf0;
import unnamed.vu0;

public final class StampGridHeaderKt {
    /**
     * Bits of changed carry the caller's change state for each parameter after bit 0: modifier
     * uses mask 6 (2 or 4) and stampItem uses mask 0x30 (16 or 32). The 0x40 bit selects
     * changedInstance instead of changed for the item.
     */
    public static final void StampGridHeader(Modifier modifier, StampPickerItem stampItem, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-929720576);
        int modifierDirty;
        // A zero slot means the caller did not know whether modifier changed, so it is compared
        // with the stored value here: 4 if it differs, 2 if it does not.
        if ((changed & 6) == 0) {
            modifierDirty = changed | (composerImpl.changed(modifier) ? 4 : 2);
        } else {
            modifierDirty = changed;
        }
        // The same test is done for stampItem one slot higher: 32 if it changed, 16 if not.
        int dirty = (changed & 0x30) == 0
                ? modifierDirty | (((changed & 0x40) == 0 ? composerImpl.changed(stampItem)
                        : composerImpl.changedInstance(stampItem)) ? 32 : 16)
                : modifierDirty;
        // 0x13 keeps bit 0 and the two "unchanged" bits, so the second argument is false only when
        // dirty reads 2|16 = 18. For example, changed = 0 with neither argument different gives
        // dirty = 18, and the else branch then skips to the group end instead of rebuilding.
        if (composerImpl.N(dirty & 1, (dirty & 0x13) != 18)) {
            ii1 localContext = AndroidCompositionLocals_androidKt.LocalContext;
            // Both helpers read resources from LocalContext and are built again on every run of
            // this body; values supplies dp sizes and styleHelper supplies colors.
            StampPickerValues values = new StampPickerValues((Context) composerImpl.consume(localContext),
                    (Density) composerImpl.consume(CompositionLocalsKt.LocalDensity));
            StampPickerStyleHelper styleHelper = new StampPickerStyleHelper((Context) composerImpl.consume(localContext));
            jt1 fillModifier = SizeKt.a;
            // The caller's modifier comes first, then fillModifier, the style background and
            // padding. The horizontal padding value is passed as the first and third arguments,
            // the vertical value as the second, and zero as the fourth.
            Modifier headerModifier = PaddingKt.m(
                    BackgroundKt.b(modifier.then(fillModifier), ColorKt.Color(styleHelper.getBackground()), o72.a),
                    values.getHorizontalPaddingDp_D9Ej5fM(), values.getVerticalPaddingDp_D9Ej5fM(),
                    values.getHorizontalPaddingDp_D9Ej5fM(), 0.0F, 8);

            // Outer column holding the "create stamp" row and the description text.
            gi0 columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.c, sf0.B, composerImpl, 0);
            // Every layout node below follows the same order: read the key hash from the composer,
            // capture the current composition locals and the materialized modifier, start a
            // reusable node, create or reuse it, then write the policy, locals, key hash and
            // modifier.
            int columnKeyHash = Long.hashCode(composerImpl.T);
            m94 columnLocals = composerImpl.getCurrentCompositionLocalMap();
            Modifier columnModifier = ComposedModifierKt.materializeModifier(composerImpl, headerModifier);
            composerImpl.startReusableNode();
            boolean inserting = composerImpl.inserting;
            il2 nodeConstructor = hx2.g0;
            // inserting is true only while this content is composed for the first time, so the
            // node is created then and reused on later recompositions.
            if (inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            cn0 setMeasurePolicy = c77.t;
            fi7.e(composerImpl, setMeasurePolicy, columnPolicy);
            cn0 setLocals = c77.s;
            fi7.e(composerImpl, setLocals, columnLocals);
            Integer keyHash = columnKeyHash;
            cn0 setKeyHash = c77.u;
            fi7.e(composerImpl, setKeyHash, keyHash);
            fi7.c(composerImpl);
            cn0 setModifier = c77.r;
            fi7.e(composerImpl, setModifier, columnModifier);

            // Row spreading the label on one side and the stamp preview on the other.
            l20 verticalAlignment = sf0.z;
            fu4 headerRowPolicy = RowKt.rowMeasurePolicy(Arrangement.f, verticalAlignment, composerImpl, 54);
            int headerRowKeyHash = Long.hashCode(composerImpl.T);
            m94 headerRowLocals = composerImpl.getCurrentCompositionLocalMap();
            // The header row receives only fillModifier; the caller's modifier, the background and
            // the padding stay on the outer column.
            Modifier headerRowModifier = ComposedModifierKt.materializeModifier(composerImpl, fillModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            fi7.e(composerImpl, setMeasurePolicy, headerRowPolicy);
            fi7.e(composerImpl, setLocals, headerRowLocals);
            vu0.p(headerRowKeyHash, composerImpl, setKeyHash, composerImpl);
            fi7.e(composerImpl, setModifier, headerRowModifier);

            // Row with the stamp icon and the "create stamp" title.
            l20 labelAlignment = sf0.y;
            // rowArrangement is shared by the label row and the preview row.
            gq rowArrangement = Arrangement.a;
            fu4 labelRowPolicy = RowKt.rowMeasurePolicy(rowArrangement, labelAlignment, composerImpl, 0);
            int labelRowKeyHash = Long.hashCode(composerImpl.T);
            m94 labelRowLocals = composerImpl.getCurrentCompositionLocalMap();
            ii3 emptyModifier = ii3.a;
            Modifier labelRowModifier = ComposedModifierKt.materializeModifier(composerImpl, emptyModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            fi7.e(composerImpl, setMeasurePolicy, labelRowPolicy);
            fi7.e(composerImpl, setLocals, labelRowLocals);
            vu0.p(labelRowKeyHash, composerImpl, setKeyHash, composerImpl);
            fi7.e(composerImpl, setModifier, labelRowModifier);
            // The icon, title, chevron and description all take styleHelper's text color, so they
            // always match.
            Painter stampIcon = PainterResources_androidKt.painterResource(R.drawable.pspdf__ic_stamp, composerImpl, 0);
            long iconTint = ColorKt.Color(styleHelper.getTextColor());
            int iconFlags = Painter.$stable | 0x30;
            IconKt.c(stampIcon, "", null, iconTint, composerImpl, iconFlags, 4);
            // The horizontal padding value is reused here as the size of the element between the
            // icon and the title.
            nw6.a(composerImpl, SizeKt.l(emptyModifier, values.getHorizontalPaddingDp_D9Ej5fM()));
            String createStampText = hx6.m(composerImpl, R.string.pspdf__create_stamp);
            long textColor = ColorKt.Color(styleHelper.getTextColor());
            // The title receives verticalAlignment, the same value that aligns the children of the
            // header row.
            TextKt.b(createStampText, new fb6(verticalAlignment), textColor, 0L, null, null, null, 0L, null, 0L, 0,
                    false, 0, 0, null, null, composerImpl, 0, 0, 262136);
            composerImpl.p(true);

            // Row with the stamp preview and the chevron.
            Modifier previewRowPadding = PaddingKt.m(emptyModifier, 0.0F, values.getVerticalPaddingDp_D9Ej5fM(), 0.0F,
                    values.getVerticalPaddingDp_D9Ej5fM(), 5);
            // The preview row gets the vertical padding value as its second and fourth padding
            // arguments and zero for the others.
            fu4 previewRowPolicy = RowKt.rowMeasurePolicy(rowArrangement, verticalAlignment, composerImpl, 48);
            int previewRowKeyHash = Long.hashCode(composerImpl.T);
            m94 previewRowLocals = composerImpl.getCurrentCompositionLocalMap();
            Modifier previewRowModifier = ComposedModifierKt.materializeModifier(composerImpl, previewRowPadding);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            fi7.e(composerImpl, setMeasurePolicy, previewRowPolicy);
            fi7.e(composerImpl, setLocals, previewRowLocals);
            vu0.p(previewRowKeyHash, composerImpl, setKeyHash, composerImpl);
            fi7.e(composerImpl, setModifier, previewRowModifier);
            // Shifts and & bind before |, so the flags are ($stable << 3) | 6 | (dirty & 0x70).
            // The 6 fills the modifier slot, which is the value that makes this method's own
            // (changed & 6) test skip its comparison. dirty & 0x70 passes on the stampItem state
            // worked out above.
            StampGridItemKt.StampGridItem(emptyModifier, stampItem, composerImpl,
                    StampPickerItem.$stable << 3 | 6 | dirty & 0x70);
            IconKt.c(PainterResources_androidKt.painterResource(R.drawable.pspdf__ic_chevron_right, composerImpl, 0), "",
                    null, ColorKt.Color(styleHelper.getTextColor()), composerImpl, iconFlags, 4);
            composerImpl.p(true);
            composerImpl.p(true);
            // The description is the column's second child, below the header row, and uses the
            // header padding value as its second and fourth padding arguments.
            TextKt.b(hx6.m(composerImpl, R.string.pspdf__stamp_custom_description),
                    PaddingKt.m(emptyModifier, 0.0F, values.getHeaderPadding_D9Ej5fM(), 0.0F,
                            values.getHeaderPadding_D9Ej5fM(), 5),
                    ColorKt.Color(styleHelper.getTextColor()), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    null, composerImpl, 0, 0, 262136);
            composerImpl.p(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // When a scope is returned, its block reruns this method with the same captured modifier
        // and stampItem.
        RecomposeScopeImpl scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = (scopeComposer, ignored) -> {
                StampGridHeader(modifier, stampItem, (Composer) scopeComposer,
                        RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            };
        }
    }

    public static final void StampGridHeaderPreview(Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(825471769);
        // The second argument is false only when changed is 0, in which case the preview skips to
        // the group end.
        if (composerImpl.N(changed & 1, changed != 0)) {
            StampPickerItem previewItem = StampPickerItem.Companion.fromPredefinedType(
                    (Context) composerImpl.consume(AndroidCompositionLocals_androidKt.LocalContext),
                    PredefinedStampType.APPROVED).build();
            // Passing 6 in the modifier slot means StampGridHeader does not compare SizeKt.a, and
            // $stable << 3 fills the stampItem slot.
            StampGridHeader(SizeKt.a, previewItem, composerImpl, StampPickerItem.$stable << 3 | 6);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = (scopeComposer, ignored) -> {
                StampGridHeaderPreview((Composer) scopeComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            };
        }
    }
}
