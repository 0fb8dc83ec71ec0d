/*
 * Renders one selectable signature entry as a row node whose background reflects the selection
 * state, which reacts to click and long click and which hosts a classic Android view.
 * SignatureListItem compares its arguments with those of the previous composition to decide
 * whether to emit the row again. It remembers the hosted view's factory and replaces it only when
 * the signature argument changed. After the group ends it installs a restart block that captures
 * the same arguments and the caller's original change flags. createSignatureView builds a
 * SignatureView with a fixed id and the given signature.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureView;
import com.pspdfkit.signatures.Signature;

import unnamed.Alignments;
import unnamed.AndroidViewHost;
import unnamed.Arrangements;
import unnamed.BackgroundModifier;
import unnamed.ClickableModifiers;
import unnamed.ColorConversions;
import unnamed.ComposeFunction1;
import unnamed.ComposeLambda;
import unnamed.ComposeNodeFactory;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSentinel;
import unnamed.CompositionLocalMap;
import unnamed.CompositionLocals;
import unnamed.Function1;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.MultiActionFunction;
import unnamed.NodeSetters;
import unnamed.NodeUpdater;
import unnamed.RecomposeScope;
import unnamed.RowMeasurePolicies;
import unnamed.ShapeDefaults;
import unnamed.SizeModifiers;
import unnamed.UiNodeDefaults;
import unnamed.Unit;
import unnamed.WeightModifier;

public final class SignatureListItemKt {
    public static final void SignatureListItem(Signature signature, ComposeFunction1 onClick, ComposeFunction1 onLongClick, boolean selected, Modifier modifier, SignatureLayoutStyle signatureLayoutStyle, Composer composer, int changed) {
        // Each getClass call throws NullPointerException for a null reference argument before any
        // composition work begins; selected is primitive and needs no check.
        signature.getClass();
        onClick.getClass();
        onLongClick.getClass();
        modifier.getClass();
        signatureLayoutStyle.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Opens a restartable group that endRestartGroup closes on both the execute and skip
        // paths, so no early return may be placed between them.
        composerImpl.startRestartGroup(-1484454624);
        // Collect per-argument change flags so unchanged content can be skipped.
        int dirty;
        if ((changed & 6) == 0) {
            // Each argument owns a 3-bit slot in changed and dirty. When the caller left the slot
            // empty, the value is compared here and the slot gets the higher bit (changed) or the
            // lower bit (unchanged). For signature, bit 8 of changed picks identity comparison
            // through changedInstance over equality. Example: changed = 0 and an equal signature
            // give dirty = 2.
            dirty = (((changed & 8) == 0 ? composerImpl.changed(signature) : composerImpl.changedInstance(signature)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changedInstance(onClick) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changedInstance(onLongClick) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.changed(selected) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.changed(modifier) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            // signatureLayoutStyle uses the same choice between equality and identity, driven here
            // by bit 0x40000 of changed.
            dirty |= ((0x40000 & changed) == 0 ? composerImpl.changed(signatureLayoutStyle) : composerImpl.changedInstance(signatureLayoutStyle)) ? 131072 : 65536;
        }
        // 0x12493 keeps bit 0 and the lower bit of each of the six slots. Equality with 74898
        // (0x12492) means bit 0 is clear and every slot reads unchanged, and only then is the body
        // skipped. Example: a newly selected item sets 2048 instead of 1024, so the masked value
        // loses 1024 and the body runs.
        if (composerImpl.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            Context context = (Context) composerImpl.consume(CompositionLocals.localContext);
            // The style's int colour for the selected or normal state is converted to the long
            // colour form that background takes.
            long backgroundColor = ColorConversions.toColor(selected ? signatureLayoutStyle.getSignatureListSelectedItemBackground() : signatureLayoutStyle.getSignatureListItemBackground());
            // The caller's modifier is extended with click and long-click handling, then with a
            // rectangular background in that colour.
            Modifier itemModifier = BackgroundModifier.background(ClickableModifiers.clickable(modifier, false, onLongClick, onClick, 239), backgroundColor, ShapeDefaults.rectangle);
            // The row lays out its children from the start edge and aligns them to the top.
            MeasurePolicy measurePolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangements.start, Alignments.top, composerImpl, 6);
            // The key hash, the current composition locals and the materialized modifier are read
            // before the node starts so they can be written into it below.
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifier.materialize(composerImpl, itemModifier);
            UiNodeDefaults.companion.getClass();
            composerImpl.startReusableNode();
            // A node is constructed only while inserting new content; on recomposition the
            // existing node is reused and only the setters below update it.
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            NodeUpdater.set(composerImpl, NodeSetters.setMeasurePolicy, measurePolicy);
            NodeUpdater.set(composerImpl, NodeSetters.setLocalMap, localMap);
            Integer boxedKeyHash = keyHash;
            NodeUpdater.set(composerImpl, NodeSetters.setKeyHash, boxedKeyHash);
            NodeUpdater.applyKeyHash(composerImpl);
            NodeUpdater.set(composerImpl, NodeSetters.setModifier, materializedModifier);
            // signatureChanged is 1 when the signature slot records a change (value 4), or when
            // bit 8 asked for identity comparison and changedInstance reports a different
            // instance; otherwise it is 0.
            int signatureChanged = (dirty & 0xe) != 4 && ((dirty & 8) == 0 || !composerImpl.changedInstance(signature)) ? 0 : 1;
            // The view factory is remembered and only recreated when the signature changes.
            Object viewFactory = composerImpl.rememberedValue();
            if (signatureChanged != 0 || viewFactory == ComposerSentinel.EMPTY) {
                viewFactory = new MultiActionFunction(signature, (byte) 9);
                composerImpl.updateRememberedValue(viewFactory);
            }
            // The hosted view gets a weight of 1 with fill enabled plus a fill-size modifier, so
            // it takes the row's remaining space.
            AndroidViewHost.androidView((Function1) viewFactory, new WeightModifier(1.0F, true).then(SizeModifiers.fill), null, composerImpl, 0, 4);
            // Closes the node opened by startReusableNode.
            composerImpl.endNode(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // When a scope is returned, its restart block captures the original arguments and the
        // caller's changed value rather than dirty.
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.restartBlock = new ComposeLambda(signature, onClick, onLongClick, selected, modifier, signatureLayoutStyle, changed);
        }
    }

    /**
     * Checks the context for null, then builds a SignatureView for it, assigns the
     * pspdf__signature_view id and shows the given signature in it.
     */
    private static final SignatureView buildSignatureView(Signature signature, Context context) {
        context.getClass();
        SignatureView signatureView = new SignatureView(context);
        signatureView.setId(R.id.pspdf__signature_view);
        signatureView.setSignature(signature);
        return signatureView;
    }

    /**
     * Reruns SignatureListItem with the captured arguments, OR-ing bit 0 into changed before
     * passing it through updateChangedFlags.
     */
    private static final Unit SignatureListItem$lambda$1(Signature signature, ComposeFunction1 onClick, ComposeFunction1 onLongClick, boolean selected, Modifier modifier, SignatureLayoutStyle signatureLayoutStyle, int changed, Composer composer, int unused) {
        SignatureListItem(signature, onClick, onLongClick, selected, modifier, signatureLayoutStyle, composer, ComposerInternals.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static SignatureView createSignatureView(Signature signature, Context context) {
        return buildSignatureView(signature, context);
    }

    public static Unit restartSignatureListItem(Signature signature, ComposeFunction1 onClick, ComposeFunction1 onLongClick, boolean selected, Modifier modifier, SignatureLayoutStyle signatureLayoutStyle, int changed, Composer composer, int unused) {
        return SignatureListItem$lambda$1(signature, onClick, onLongClick, selected, modifier, signatureLayoutStyle, changed, composer, unused);
    }

    /**
     * Creates a new SignatureLayoutStyle from the context only to read its selected-item
     * background colour.
     */
    private static final int getCheckedBackgroundColor(Context context) {
        return new SignatureLayoutStyle(context).getSignatureListSelectedItemBackground();
    }
}
