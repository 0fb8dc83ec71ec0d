/*
 * Packs a case number and up to three captured values into one function object, and its
 * single-argument invoke branches on that number to combine the captured values with the argument.
 * Each constructor decides which slot holds which value. The four-argument constructors take the
 * case number from the caller and the others fix it, so a case's casts hold only when the matching
 * constructor built the object. Many cases pass the slots straight to a static method elsewhere.
 * Others run inline steps: collecting entries from a lookup, drawing a text field, placing an
 * anchored child, feeding animation and scroll deltas to consumers, and keeping a capped store of
 * strings.
 */
package unnamed;

import android.app.Activity;
import android.app.RemoteAction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.textclassifier.TextClassification;

import androidx.compose.ui.platform.ComposeView;

import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarKt;
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingToolbarKt;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.internal.bookmarks.BookmarkListState;
import com.pspdfkit.internal.contentediting.models.ContentRef;
import com.pspdfkit.internal.contentediting.models.TextBlock;
import com.pspdfkit.internal.jni.NativeProcessorDelegate;
import com.pspdfkit.internal.ui.dialog.signatures.DrawElectronicSignatureCanvasView;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureCanvasView;
import com.pspdfkit.internal.ui.dialog.signatures.composables.DrawElectronicSignatureScreenKt;
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler;
import com.pspdfkit.internal.views.page.pageview.data.providers.FullPageRenderProvider;
import com.pspdfkit.internal.views.page.pageview.ui.AnnotationDrawableComposableKt;
import com.pspdfkit.internal.views.page.pageview.ui.DrawableComposableKt;
import com.pspdfkit.internal.views.page.pageview.ui.FullPageRenderComposableKt;
import com.pspdfkit.jetpack.compose.toolbar.NutrientToolbarsHostKt$nutrientToolbarsComposeView$2;
import com.pspdfkit.viewer.modules.FileActionsImpl;
import com.pspdfkit.viewer.modules.fileactions.CopyOperation;
import com.pspdfkit.viewer.ui.theme.compose.DocumentStatusBarScrimKt;
import com.pspdfkit.viewer.ui.widget.TextEntryDialog;

import io.nutrient.data.models.Link;
import io.nutrient.internal.ui.ai.AiAssistantScreenKt;
import io.nutrient.internal.ui.bookmarks.BookmarkListComposableKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

/**
 * Function object shared by several lambdas; {@link #caseId} selects the body that runs.
 */
public final class DispatchLambda implements m82
{
    /**
     * Chooses the branch taken in invoke; a value with no case of its own falls to the default
     * branch.
     */
    public final byte caseId;
    /**
     * The three slots are read only by invoke, and the type each one holds depends on caseId as
     * set by the constructor that built this object.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Builds case 8, storing logic, job and scrollScope in the first, second and third slots, the
     * order in which case 8 casts them back.
     */
    public DispatchLambda(eu0 logic, l86 source, as2 job, yz4 scrollScope) {
        this.caseId = (byte)8;
        this.firstArg = logic;
        this.secondArg = job;
        this.thirdArg = scrollScope;
    }

    /**
     * Builds case 22 with the new value first, the value to compare against second and the target
     * key third, the order case 22 reads them in.
     */
    public DispatchLambda(final Clock clock, final String negative, final String oldValue, final gf4 key) {
        this.caseId = (byte)22;
        this.firstArg = negative;
        this.secondArg = oldValue;
        this.thirdArg = key;
    }

    /**
     * General constructor: the caller supplies caseId, so the slot contents must match that case's
     * casts or invoke throws ClassCastException.
     */
    public DispatchLambda(final Object firstArg, final Object secondArg, final Object thirdArg, final byte caseId) {
        this.caseId = caseId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Same as the general constructor but typed for a k82 in the third slot, which cases such as
     * 0, 3, 6 and 16 cast back to k82.
     */
    public DispatchLambda(final k82 thirdArg, final Object firstArg, final Object secondArg, final byte caseId) {
        this.caseId = caseId;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Builds case 11 with the Context in the first slot, the lq5 in the second and the yq5 in the
     * third.
     */
    public DispatchLambda(final lq5 secondArg, final Context firstArg, final yq5 thirdArg) {
        this.caseId = (byte)11;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Builds case 10 from the last-value holder, the consumer and the velocity holder, in that
     * slot order.
     */
    public DispatchLambda(final on4 firstArg, final fz4 secondArg, final on4 thirdArg, final m41 spec) {
        this.caseId = (byte)10;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Builds case 28 with the Context first, the rn4 second and the ComposeView third; case 28
     * passes them on as second, third, first.
     */
    public DispatchLambda(final rn4 secondArg, final ComposeView thirdArg, final Context firstArg) {
        this.caseId = (byte)28;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
    }

    /**
     * Builds case 21 with the Bitmap in the second slot and the k82 in the third.
     */
    public DispatchLambda(final vl3 firstArg, final k82 thirdArg, final Bitmap secondArg) {
        this.caseId = (byte)21;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
    }

    /**
     * Copies the slots into locals and switches on caseId; the argument o is cast per case, so it
     * must have the type the chosen case expects.
     */
    @Override
    public final Object invoke(final Object o) {
        final byte caseId = this.caseId;
        // Shared result returned by the inline cases that produce no other value.
        final o76 instance = o76.a;
        final Object thirdArg = this.thirdArg;
        final Object secondArg = this.secondArg;
        final Object firstArg = this.firstArg;
        switch (caseId) {
            default: {
                // Any caseId without its own branch passes the task, the save options and the
                // output file, plus the argument as a NativeProcessorDelegate, to the PdfProcessor
                // companion's b method.
                return ((PdfProcessor.Companion)null).b((PdfProcessorTask)firstArg, (DocumentSaveOptions)secondArg, (File)thirdArg, (NativeProcessorDelegate)o);
            }
            case 28: {
                // Passes the slots in the order second, third, first, followed by the argument as
                // the toolbar state.
                return NutrientToolbarsHostKt$nutrientToolbarsComposeView$2.a((rn4)secondArg, (ComposeView)thirdArg, (Context)firstArg, (ContextualToolbarState)o);
            }
            case 27: {
                return NutrientFloatingToolbarKt.y((ToolbarItem.Submenu)firstArg, (m82)secondArg, (qm3)thirdArg, (ToolbarItem)o);
            }
            case 26: {
                return NutrientContextualToolbarKt.q((m82)firstArg, (ToolbarItem.Submenu)secondArg, (ToolbarItem)thirdArg, (ToolbarAction)o);
            }
            case 25: {
                // Adds to result.o each y25 stored under the argument in observer.p, but only when
                // keys contains the argument; the list is created on first use, so result.o stays
                // null until something is found.
                final Set keys = (Set)firstArg;
                final bl3 observer = (bl3)secondArg;
                final rn4 result = (rn4)thirdArg;
                if (!keys.contains(o)) {
                    return instance;
                }
                // observer.p maps a key either to a single y25 or to an lm3 holding several, and
                // both shapes are handled below.
                final Object entry = observer.p.g(o);
                if (entry == null) {
                    return instance;
                }
                if (entry instanceof lm3) {
                    final lm3 entrySet = (lm3)entry;
                    final Object[] elements = entrySet.b;
                    final long[] metadata = entrySet.a;
                    // lastGroup is the index of the final metadata word that is scanned; a
                    // one-word array gives -1, so nothing is scanned and the case returns.
                    final int lastGroup = metadata.length - 2;
                    if (lastGroup >= 0) {
                        int group = 0;
                        // Each metadata word describes 8 slots; a byte below 0x80 marks a used slot.
                        while (true) {
                            long slots = metadata[group];
                            // A high bit in this mask survives only for a control byte whose top
                            // bit is set and whose next bit is clear; when all eight bytes are
                            // like that, the group has no filled slot and is skipped without a
                            // per-slot loop.
                            if ((~slots << 7 & slots & 0x8080808080808080L) != 0x8080808080808080L) {
                                // Before the last group, group - lastGroup is negative, its
                                // complement is non-negative and the shift gives 0, so 8 slots are
                                // read; at the last group ~0 >>> 31 is 1, so 7 are read. Example:
                                // with lastGroup 2, groups 0 and 1 read 8 slots and group 2 reads
                                // 7.
                                final int slotCount = 8 - (~(group - lastGroup) >>> 31);
                                for (int slot = 0; slot < slotCount; ++slot) {
                                    // The low byte of the shifted word is the current slot's
                                    // control byte; a value under 128 marks a filled slot, whose
                                    // element sits at group * 8 + slot.
                                    if ((slots & 0xFFL) < 128L) {
                                        final y25 item = (y25)elements[(group << 3) + slot];
                                        Object list = result.o;
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            result.o = list;
                                        }
                                        ((List)list).add(item);
                                    }
                                    // Moves the next slot's control byte into the low position.
                                    slots >>= 8;
                                }
                                // Only the last group has a count below 8, so the scan is complete
                                // here.
                                if (slotCount != 8) {
                                    return instance;
                                }
                            }
                            // Ends the scan after the last group, including when the mask test
                            // skipped that group.
                            if (group == lastGroup) {
                                return instance;
                            }
                            ++group;
                        }
                    }
                }
                else {
                    // A single entry is added directly, creating the list first if result.o is
                    // still null.
                    final y25 item = (y25)entry;
                    Object list = result.o;
                    if (list == null) {
                        list = new ArrayList<>();
                        result.o = list;
                    }
                    ((List)list).add(item);
                }
                return instance;
            }
            case 24: {
                // Registers a new f33, built from handler, a fresh rn4 holder and onEvent, on the
                // owner's lifecycle, and returns a gh built from the same owner, observer and
                // holder, so both objects share that one holder.
                final m33 lifecycleOwner = (m33)firstArg;
                final u33 handler = (u33)secondArg;
                final m82 onEvent = (m82)thirdArg;
                final rn4 holder = new rn4();
                final f33 lifecycleObserver = new f33(handler, holder, onEvent, (byte)0);
                lifecycleOwner.getLifecycle().a(lifecycleObserver);
                return new gh(lifecycleOwner, lifecycleObserver, holder, (byte)1);
            }
            case 23: {
                // Points scope.p at newValue and the target's draw parameters at the incoming draw
                // scope's density, layout direction, canvas, size and layer, then runs block. The
                // nested finally blocks put back everything it changed, even when block throws.
                final jx2 scope = (jx2)firstArg;
                final nb0 target = scope.o;
                final sg1 newValue = (sg1)secondArg;
                final m82 block = (m82)thirdArg;
                final ug1 drawScope = (ug1)o;
                final sg1 previous = scope.p;
                scope.p = newValue;
                try {
                    final w71 density = drawScope.d0().w();
                    final qw2 layoutDirection = drawScope.d0().y();
                    final lb0 canvas = drawScope.d0().u();
                    final long size = drawScope.d0().z();
                    final nd2 layer = (nd2)drawScope.d0().p;
                    // The target's current parameters are saved before they are overwritten so
                    // that the finally below can restore them.
                    final w71 previousDensity = target.p.w();
                    final qw2 previousLayoutDirection = target.p.y();
                    final lb0 previousCanvas = target.p.u();
                    final long previousSize = target.p.z();
                    final mp params = target.p;
                    final nd2 previousLayer = (nd2)params.p;
                    params.K(density);
                    params.L(layoutDirection);
                    params.J(canvas);
                    params.M(size);
                    params.p = layer;
                    // canvas.f() is paired with the canvas.p() at the start of the finally,
                    // bracketing whatever block draws.
                    canvas.f();
                    try {
                        block.invoke(scope);
                    }
                    finally {
                        canvas.p();
                        final mp restored = target.p;
                        restored.K(previousDensity);
                        restored.L(previousLayoutDirection);
                        restored.J(previousCanvas);
                        restored.M(previousSize);
                        restored.p = previousLayer;
                    }
                }
                finally {
                    // The outer finally restores scope.p even if swapping the draw parameters
                    // throws.
                    scope.p = previous;
                }
                return instance;
            }
            case 22: {
                // Records value in the string set stored under key in preferences, while keeping a
                // running count and the last value recorded under two keys from Clock; the case
                // always returns null.
                final String value = (String)firstArg;
                final String expected = (String)secondArg;
                final gf4 key = (gf4)thirdArg;
                final fm3 preferences = (fm3)o;
                final Long zero = 0L;
                final gf4 countKey = Clock.countKey;
                final gf4 lastValueKey = Clock.lastValueKey;
                String smallestKeyName = "";
                // When value equals the last recorded value the count is left alone. If findKey
                // finds it under a key whose a differs from expected, it is removed there and
                // added to the set under key.
                if (((String)dl4.b(preferences, lastValueKey, "")).equals(value)) {
                    final gf4 current = Clock.findKey(preferences, value);
                    if (current != null && !current.a.equals(expected)) {
                        Clock.removeValue(preferences, value);
                        // The stored set is copied into a new HashSet before value is added, so
                        // the set read from preferences is not changed in place.
                        final HashSet set = new HashSet<>((Collection)dl4.b(preferences, key, new HashSet<>()));
                        set.add(value);
                        preferences.d(key, set);
                    }
                }
                else {
                    // A new value raises the count; 0 is used when no count is stored yet.
                    long count = (Long)dl4.b(preferences, countKey, zero);
                    // At 30 entries the smallest stored value is removed before the new one is added.
                    if (count + 1L == 30L) {
                        // Example: with 29 stored, count + 1 is 30, so the smallest string is
                        // dropped, the count is written as 28, and storing the new value below
                        // brings it back to 29.
                        final long currentCount = (Long)dl4.b(preferences, countKey, zero);
                        Set smallestSet = new HashSet<>();
                        String smallest = null;
                        final Map all = preferences.a();
                        // Scans every preference whose value is a Set, keeping the string that
                        // compareTo ranks lowest and the key name and set that held it; on a tie
                        // the first one found is kept.
                        for (final Object item : all.entrySet()) {
                            final Map.Entry entry = (Map.Entry)item;
                            if (!(entry.getValue() instanceof Set)) {
                                continue;
                            }
                            final Set stored = (Set)entry.getValue();
                            for (final Object element : stored) {
                                final String candidate = (String)element;
                                if (smallest != null && smallest.compareTo(candidate) <= 0) {
                                    continue;
                                }
                                smallestKeyName = ((gf4)entry.getKey()).a;
                                smallest = candidate;
                                smallestSet = stored;
                            }
                        }
                        // Writes a copy of that set without the smallest string back under a gf4
                        // rebuilt from the remembered key name.
                        final HashSet remaining = new HashSet<>(smallestSet);
                        remaining.remove(smallest);
                        preferences.d(new gf4(smallestKeyName), remaining);
                        count = currentCount - 1L;
                        preferences.d(countKey, count);
                    }
                    final HashSet set = new HashSet<>((Collection)dl4.b(preferences, key, new HashSet<>()));
                    set.add(value);
                    preferences.d(key, set);
                    preferences.d(countKey, count + 1L);
                    // Storing value as the last value sends an immediate repeat of it to the first
                    // branch above, which does not count it again.
                    preferences.d(lastValueKey, value);
                }
                return null;
            }
            case 21: {
                return FullPageRenderComposableKt.b((vl3)firstArg, (k82)thirdArg, (Bitmap)secondArg, (ug1)o);
            }
            case 20: {
                return FullPageRenderComposableKt.a((FullPageRenderProvider)firstArg, (qm3)secondArg, (qm3)thirdArg, (hb1)o);
            }
            case 19: {
                // Returns false without calling onFound when target equals source. When target
                // equals the focus owner's c, it passes a message to l2.g and returns null rather
                // than a Boolean. In all other cases onFound's result decides.
                final d32 target = (d32)o;
                final d32 source = (d32)firstArg;
                final o22 focusOwner = (o22)secondArg;
                final m82 onFound = (m82)thirdArg;
                boolean found = false;
                if (!yq2.f(target, source)) {
                    if (yq2.f(target, focusOwner.c)) {
                        l2.g("Focus search landed at the root.");
                        return null;
                    }
                    found = (Boolean)onFound.invoke(target);
                }
                return found;
            }
            case 18: {
                return FileActionsImpl.m((rn4)firstArg, (TextEntryDialog)secondArg, (Activity)thirdArg, (String)o);
            }
            case 17: {
                return FileActionsImpl.i((View)firstArg, (CopyOperation)secondArg, (FileActionsImpl)thirdArg, (Throwable)o);
            }
            case 16: {
                return DrawableComposableKt.a((k82)thirdArg, (yp2)firstArg, (Map)secondArg, (ug1)o);
            }
            case 15: {
                return DrawElectronicSignatureScreenKt.d((DrawElectronicSignatureCanvasView)firstArg, (SignatureCanvasView.Listener)secondArg, (ol3)thirdArg, (Context)o);
            }
            case 14: {
                // Turns a packed two-float delta into one amount: the delta goes through dx3.f
                // with -1 when node.N is set and with 1 otherwise, and then one 32-bit half is
                // read back as a float.
                final g41 target = (g41)firstArg;
                final bg1 node = (bg1)secondArg;
                final d14 orientation = (d14)thirdArg;
                final long delta = ((we1)o).a;
                long scaled;
                if (node.N) {
                    scaled = dx3.f(delta, -1.0f);
                }
                else {
                    scaled = dx3.f(delta, 1.0f);
                }
                final yf1 defaults = zf1.a;
                float amount;
                if (orientation == d14.Vertical) {
                    // Vertical orientation reads the low 32 bits and any other orientation the
                    // high 32 bits; if the high half holds 3.0 and the low half 5.0, vertical
                    // yields 5.0 and horizontal 3.0.
                    amount = Float.intBitsToFloat((int)(scaled & 0xFFFFFFFFL));
                }
                else {
                    amount = Float.intBitsToFloat((int)(scaled >> 32));
                }
                final int kind = target.a;
                final Object receiver = target.b;
                // target.a picks how the amount is delivered: kind 0 invokes the function held by
                // the h41, and any other kind calls b on a cc5.
                switch (kind) {
                    default: {
                        ((cc5)receiver).b(amount);
                        break;
                    }
                    case 0: {
                        ((h41)receiver).a.invoke(amount);
                        break;
                    }
                }
                return instance;
            }
            case 13: {
                // Places the child at the anchored offset: when node.U() is true the offset comes
                // from anchorState.j() for the current value, otherwise from the value held in
                // anchorState.i.
                final ve3 node = (ve3)firstArg;
                final uf1 anchored = (uf1)secondArg;
                final la4 placeable = (la4)thirdArg;
                final ka4 placementScope = (ka4)o;
                final boolean lookahead = node.U();
                final n9 anchorState = anchored.o;
                float offset;
                if (lookahead) {
                    offset = anchorState.j().f(((m81)anchored.o.g).getValue());
                }
                else {
                    offset = ((v34)anchorState.i).g();
                }
                final boolean lookaheadAgain = node.U();
                // A NaN offset is rejected by throwing o9 with the second U() result, anchored.r,
                // the anchors from anchored.o.j() and the current value.
                if (Float.isNaN(offset)) {
                    throw new o9(lookaheadAgain, anchored.r, anchored.o.j(), ((m81)anchored.o.g).getValue());
                }
                // The offset is negated only for a horizontal anchor under right-to-left layout;
                // the other axis stays 0, so a vertical offset of 40.5 places at rd3.e(0) and
                // rd3.e(40.5).
                final float direction = (lh7.j(anchored).N != qw2.Rtl || anchored.q != d14.Horizontal) ? 1.0f : -1.0f;
                float x;
                if (anchored.q == d14.Horizontal) {
                    x = direction * offset;
                }
                else {
                    x = 0.0f;
                }
                float y;
                if (anchored.q == d14.Vertical) {
                    y = offset;
                }
                else {
                    y = 0.0f;
                }
                // placementScope.o is true only for this one placement call and is cleared right
                // after it.
                placementScope.o = true;
                ka4.i(placementScope, placeable, rd3.e(x), rd3.e(y));
                placementScope.o = false;
                return instance;
            }
            case 12: {
                return DocumentStatusBarScrimKt.h((int[])firstArg, (qm3)secondArg, (View)thirdArg, (ug1)o);
            }
            case 11: {
                // Adds one builder entry per menu component, in list order. A tq5 gets a label and
                // gets an icon only when item.c is nonzero. A zq5 needs API 28 and a non-null
                // context. An xq5 adds kn6.b straight to builder.a, and any other type is skipped.
                final lq5 menu = (lq5)secondArg;
                final Context context = (Context)firstArg;
                final yq5 session = (yq5)thirdArg;
                final tu0 builder = (tu0)o;
                final List components = menu.a;
                final int size = components.size();
                for (int index = 0; index < size; ++index) {
                    final kq5 component = (kq5)components.get(index);
                    if (component instanceof tq5) {
                        final tq5 item = (tq5)component;
                        final f0 label = new f0(item, (byte)18);
                        xm0 leadingIcon;
                        if (item.c == 0) {
                            leadingIcon = null;
                        }
                        else {
                            leadingIcon = new xm0(-1930700965, true, new sq5(item, (byte)2));
                        }
                        tu0.b(builder, label, leadingIcon, new o4(item, session, (byte)22), 6);
                        continue;
                    }
                    if (component instanceof zq5) {
                        // Below API 28 these items are skipped, since the branch calls
                        // TextClassification.getActions, which that level introduced.
                        if (Build.VERSION.SDK_INT < 28) {
                            continue;
                        }
                        final zq5 classificationItem = (zq5)component;
                        if (context == null) {
                            continue;
                        }
                        final int actionIndex = classificationItem.c;
                        final TextClassification classification = classificationItem.b;
                        final Drawable icon = classificationItem.d;
                        // A negative actionIndex takes the label and click handling from the
                        // classification itself together with the context. Otherwise the
                        // RemoteAction at that index in getActions supplies both, and an index
                        // past the end of the list throws.
                        if (actionIndex < 0) {
                            tu0.b(builder, new js3(classification, (byte)13), (icon != null) ? new xm0(-1123224187, true, new sq5(icon, (byte)0)) : null, new n55(context, classification, (byte)8), 6);
                        }
                        else {
                            final RemoteAction action = (RemoteAction)classification.getActions().get(actionIndex);
                            tu0.b(builder, new js3(action, (byte)14), (icon != null) ? new xm0(1106162332, true, new sq5(icon, (byte)1)) : null, new rq5(action, (byte)0), 6);
                        }
                    }
                    else {
                        if (!(component instanceof xq5)) {
                            continue;
                        }
                        builder.a.add(kn6.b);
                    }
                }
                return instance;
            }
            case 10: {
                // Runs on each animation frame. delta is the newly animated value minus the last
                // one seen; it goes to the consumer, then lastValue moves to the new value and
                // velocity is recomputed from the animation's state.
                final on4 lastValue = (on4)firstArg;
                final fz4 consumer = (fz4)secondArg;
                final on4 velocity = (on4)thirdArg;
                final ui animation = (ui)o;
                final float delta = ((Number)animation.e.getValue()).floatValue() - lastValue.o;
                final float consumed = consumer.a(delta);
                lastValue.o = ((Number)animation.e.getValue()).floatValue();
                velocity.o = ((Number)animation.a.b.invoke(animation.f)).floatValue();
                // animation.a() is called when more than half a unit goes unconsumed: delta 10
                // with 9.2 consumed leaves 0.8 and triggers it, while 9.6 consumed leaves 0.4 and
                // does not.
                if (Math.abs(delta - consumed) > 0.5f) {
                    animation.a();
                }
                return instance;
            }
            case 9: {
                // Draws a text field's highlight and then its paragraph, clipping to the layout
                // size when needed; nothing is drawn until fieldState has a layout result.
                final o23 fieldState = (o23)firstArg;
                final fu5 layoutResult = fieldState.d();
                if (layoutResult == null) {
                    return instance;
                }
                final hx3 offsetMapping = (hx3)thirdArg;
                final ug1 drawScope = (ug1)o;
                final ft5 fieldValue = (ft5)secondArg;
                final lb0 canvas = drawScope.d0().u();
                final long selection = ((nu5)fieldState.A.getValue()).a;
                final long composition = ((nu5)fieldState.B.getValue()).a;
                final eu5 layout = layoutResult.a;
                final vd paint = fieldState.y;
                final du5 layoutInput = layout.a;
                final kk3 paragraph = layout.b;
                final long highlightColor = fieldState.z;
                // At most one highlight is drawn, in priority order: the range in fieldState.A,
                // then the one in fieldState.B, then fieldValue.b; a range for which nu5.c is true
                // is passed over.
                if (!nu5.c(selection)) {
                    paint.f(highlightColor);
                    // Both ends are mapped through offsetMapping before the path is built, and a
                    // range that maps to equal ends draws nothing.
                    final int start = offsetMapping.p(nu5.f(selection));
                    final int end = offsetMapping.p(nu5.e(selection));
                    if (start != end) {
                        canvas.d(layout.h(start, end), paint);
                    }
                }
                else if (!nu5.c(composition)) {
                    // The fieldState.B range is tinted with the style's text color at 0.2 times
                    // its tg0.c value, and tg0.b is used when that color equals 16.
                    final long textColor = layoutInput.b.b();
                    tg0 color = new tg0(textColor);
                    if (textColor == 16L) {
                        color = null;
                    }
                    long baseColor;
                    if (color != null) {
                        baseColor = color.a;
                    }
                    else {
                        baseColor = tg0.b;
                    }
                    paint.f(tg0.b(baseColor, tg0.c(baseColor) * 0.2f));
                    final int start = offsetMapping.p(nu5.f(composition));
                    final int end = offsetMapping.p(nu5.e(composition));
                    if (start != end) {
                        canvas.d(layout.h(start, end), paint);
                    }
                }
                else if (!nu5.c(fieldValue.b)) {
                    paint.f(highlightColor);
                    final long range = fieldValue.b;
                    final int start = offsetMapping.p(nu5.f(range));
                    final int end = offsetMapping.p(nu5.e(range));
                    if (start != end) {
                        canvas.d(layout.h(start, end), paint);
                    }
                }
                final long layoutSize = layout.c;
                int overflows;
                // The layout overflows when it is narrower or shorter than the paragraph or when
                // paragraph.c is set, and overflow clips unless layoutInput.f is 3.
                if ((int)(layoutSize >> 32) >= paragraph.d && !paragraph.c && (int)(layoutSize & 0xFFFFFFFFL) >= paragraph.e) {
                    overflows = 0;
                }
                else {
                    overflows = 1;
                }
                int clip;
                if (overflows != 0 && layoutInput.f != 3) {
                    clip = 1;
                }
                else {
                    clip = 0;
                }
                if (clip != 0) {
                    final dm4 bounds = vm7.b(0L, (long)Float.floatToRawIntBits((int)(layoutSize >> 32)) << 32 | Float.floatToRawIntBits((int)(layoutSize & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                    // This canvas.f() is matched by the canvas.p() in the finally below, which
                    // runs only when clip is set.
                    canvas.f();
                    lb0.r(canvas, bounds);
                }
                // When the style holds null for decoration, shadow or draw style, cr5.b, c65.d and
                // gt1.a are used instead.
                final pf5 style = layoutInput.b.a;
                final cr5 decorationValue = style.m;
                final ht5 brushStyle = style.a;
                final cr5 decoration = (decorationValue == null) ? cr5.b : decorationValue;
                final c65 shadowValue = style.n;
                final c65 shadow = (shadowValue == null) ? c65.d : shadowValue;
                final vg1 drawStyleValue = style.p;
                final vg1 drawStyle = (drawStyleValue == null) ? gt1.a : drawStyleValue;
                try {
                    final s70 brush = brushStyle.b();
                    final gt5 unspecified = gt5.a;
                    // A style with a brush draws through it with the style's alpha, or 1.0 for
                    // gt5.a; otherwise a solid color is used, taken from the style or set to tg0.b
                    // for gt5.a.
                    if (brush != null) {
                        kk3.j(paragraph, canvas, brush, (brushStyle != unspecified) ? brushStyle.getAlpha() : 1.0f, shadow, decoration, drawStyle);
                    }
                    else {
                        long textColor;
                        if (brushStyle != unspecified) {
                            textColor = brushStyle.a();
                        }
                        else {
                            textColor = tg0.b;
                        }
                        kk3.i(paragraph, canvas, textColor, shadow, decoration, drawStyle);
                    }
                }
                finally {
                    if (clip != 0) {
                        canvas.p();
                    }
                }
                return instance;
            }
            case 8: {
                // Sends a requested scroll distance to the scroll scope and cancels job when less
                // is consumed. The sign flips when logic.q is false, the delta is converted by
                // scrollable.i and f, dispatched through scope.d with mode 1, converted back by f
                // and h, and signed again.
                final eu0 logic = (eu0)firstArg;
                final as2 job = (as2)secondArg;
                final yz4 scrollScope = (yz4)thirdArg;
                final float requested = (Float)o;
                final float sign = logic.q ? 1.0f : -1.0f;
                final float signedDelta = sign * requested;
                final a05 scrollable = logic.p;
                final long offset = scrollable.f(scrollable.i(signedDelta));
                final a05 scope = scrollScope.a;
                final float consumed = scrollable.h(scrollable.f(scope.d(scope.k, offset, 1))) * sign;
                // Example: requesting 50 when only 30 is consumed cancels job with a
                // CancellationException naming both numbers, while consuming 50 or more leaves job
                // running.
                if (Math.abs(consumed) < Math.abs(requested)) {
                    final String message = kw0.k("Scroll animation cancelled because scroll was not consumed (", consumed, " < ", requested, ")");
                    final CancellationException exception = new CancellationException(message);
                    // initCause(null) fixes the cause as null, and Java allows initCause only once
                    // per throwable.
                    exception.initCause(null);
                    job.h(exception);
                }
                return instance;
            }
            case 7: {
                return ContentEditingModeHandler.i((ContentRef)firstArg, (String)secondArg, (ContentEditingModeHandler)thirdArg, (TextBlock)o);
            }
            case 6: {
                return BookmarkListComposableKt.A((k82)thirdArg, (BookmarkListState)firstArg, (a92)secondArg, (String)o);
            }
            case 5: {
                // Registers on the receiver, under b25.c, an m2 pairing label with an o4 action
                // built from the coroutine scope and state.
                final String label = (String)firstArg;
                final yw0 coroutineScope = (yw0)secondArg;
                final i16 state = (i16)thirdArg;
                final o25 receiver = (o25)o;
                final o4 action = new o4(coroutineScope, state, (byte)9);
                final vu2[] properties = m25.a;
                receiver.a(b25.c, new m2(label, action));
                return instance;
            }
            case 4: {
                // Passes a v built from the event, owner and state to l56.k along with the
                // coroutine scope, then returns without waiting on any result.
                final yw0 coroutineScope = (yw0)firstArg;
                final qm3 owner = (qm3)secondArg;
                final i16 state = (i16)thirdArg;
                final y22 event = (y22)o;
                l56.k(coroutineScope, null, null, new v(event, owner, state, null, (byte)6), 3);
                return instance;
            }
            case 3: {
                return AnnotationDrawableComposableKt.a((k82)thirdArg, (yp2)firstArg, (List)secondArg, (ug1)o);
            }
            case 2: {
                // Draws the held Android view into the Compose canvas only when its visibility is
                // not 8 (View.GONE) and layoutNode.B is a va; holder.M is true only while this
                // branch runs.
                final lg holder = (oc6)firstArg;
                final hx2 layoutNode = (hx2)secondArg;
                final View view = (oc6)thirdArg;
                final lb0 canvasHolder = ((ug1)o).d0().u();
                if (holder.p.getVisibility() != 8) {
                    holder.M = true;
                    final g24 owner = layoutNode.B;
                    va composeView;
                    if (owner instanceof va) {
                        composeView = (va)owner;
                    }
                    else {
                        composeView = null;
                    }
                    if (composeView != null) {
                        // ca.a yields an android.graphics.Canvas for the canvas holder so that
                        // View.draw can paint into it.
                        final Canvas canvas = ca.a(canvasHolder);
                        composeView.getAndroidViewsHandler$ui();
                        view.draw(canvas);
                    }
                    holder.M = false;
                }
                return instance;
            }
            case 1: {
                // Looks up the fragment by the container's view id and moves it to state through a
                // new ry with p set, then calls j() on it. This is skipped when no fragment is
                // found, when fragmentManager.Q() is true, or when state is below CREATED; an ad
                // is returned either way.
                final s62 fragmentManager = (s62)firstArg;
                final b62 containerView = (b62)secondArg;
                final z23 state = (z23)thirdArg;
                final s52 fragment = fragmentManager.D(containerView.a().getId());
                if (fragment != null && !fragmentManager.Q() && state.compareTo(z23.CREATED) >= 0) {
                    final ry transaction = new ry(fragmentManager);
                    transaction.p = true;
                    transaction.n(fragment, state);
                    transaction.j();
                }
                return new ad((byte)0);
            }
            case 0: {
                // Passes the three slots and the argument, cast to Link, to AiAssistantScreenKt.d.
                return AiAssistantScreenKt.d((Context)firstArg, (c92)secondArg, (k82)thirdArg, (Link)o);
            }
        }
    }
}
