/*
 * Packs fourteen different two-argument callbacks into one class. The kind byte picks a branch in
 * invoke, and each branch casts the two captured objects and the two call arguments to the types
 * it expects. Most branches are composable bodies that take a Composer and an Integer of change
 * flags; kinds 5, 7 and 12 take other argument types. Nothing is reassigned after construction, so
 * an instance always runs the same branch.
 */
package unnamed;

import android.app.RemoteAction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.textclassifier.TextClassification;

import androidx.compose.ui.tooling.PreviewActivity;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.NutrientToolbarsKt;
import com.pspdfkit.internal.ui.PdfUiImpl;
import com.pspdfkit.internal.views.outline.OutlineListView;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeFileSystemConnection;
import com.pspdfkit.viewer.filesystem.ui.fragment.SearchFragment;

import io.nutrient.internal.ui.settings.SettingsUiComponentsKt;

import java.util.ArrayList;
import java.util.List;

public final class ComposableLambdaWrapper implements Function2 {
    /**
     * Selects the branch in invoke; any value outside 0 to 12 falls to the default branch.
     */
    public final byte kind;
    /**
     * Captured objects. Each branch casts first and second to its own types, so the pair must
     * match kind or invoke throws ClassCastException.
     */
    public final Object second;
    public final Object first;

    public ComposableLambdaWrapper(Object obj, Object obj2, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
    }

    public ComposableLambdaWrapper(Object obj, Object obj2, int i, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Fixes kind at 2, the branch that passes both objects to PdfUiImpl.n. Here second holds the
     * coordinator and first the UI object, the reverse of the parameter order.
     */
    public ComposableLambdaWrapper(ToolbarCoordinator toolbarCoordinator, PdfUiImpl pdfUiImpl) {
        this.kind = (byte) 2;
        this.second = toolbarCoordinator;
        this.first = pdfUiImpl;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Fields are copied to locals once, and each case then reads obj3 (second) and obj4
        // (first).
        byte b = this.kind;
        Unit unit = Unit.INSTANCE;
        Object obj3 = this.second;
        Object obj4 = this.first;
        switch (b) {
            case 0:
                return NutrientToolbarsKt.a((MutableState) obj4, (ToolbarCoordinator) obj3, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return OutlineListView.b((OutlineListView) obj4, (LazyListState) obj3, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return PdfUiImpl.n((ToolbarCoordinator) obj3, (PdfUiImpl) obj4, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                String str = (String) obj4;
                String str2 = (String) obj3;
                Composer composer = (Composer) obj;
                int changedFlags = ((Integer) obj2).intValue();
                int i = PreviewActivity.p;
                // Compose change-flag test. When the low two bits equal 2, nothing changed and the
                // composer may skip the body. For example, flags 2 gives changed false, while
                // flags 0 or 3 gives true. Bit 0 is passed separately to shouldExecute.
                boolean changed = (changedFlags & 3) != 2;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if (composerImpl.shouldExecute(changedFlags & 1, changed)) {
                    PreviewContent.content(str, str2, composerImpl);
                } else {
                    // When the body is skipped, the composer must still be moved past this group
                    // so later groups line up with their slots.
                    composerImpl.skipToGroupEnd();
                }
                return unit;
            case 4:
                ComposableLambdaImpl composableLambdaImpl = (ComposableLambdaImpl) obj4;
                ContentOwnerScope contentOwnerScope = (ContentOwnerScope) obj3;
                Composer composer2 = (Composer) obj;
                int changedFlags2 = ((Integer) obj2).intValue();
                boolean changed2 = (changedFlags2 & 3) != 2;
                ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                if (composerImpl2.shouldExecute(changedFlags2 & 1, changed2)) {
                    // Runs the captured lambda in the captured scope with the fixed flag value 6,
                    // not the incoming flags.
                    composableLambdaImpl.invoke(contentOwnerScope, composerImpl2, Integer.valueOf(6));
                } else {
                    composerImpl2.skipToGroupEnd();
                }
                return unit;
            case 5:
                return SearchFragment.f((SearchFragment) obj4, (Context) obj3, (File) obj, ((Integer) obj2).intValue());
            case 6:
                return SettingsUiComponentsKt.e((OutlineThemeWrapper) obj4, (Function2) obj3, (Composer) obj, ((Integer) obj2).intValue());
            case 7:
                return StorageVolumeFileSystemConnection.e((StorageVolumeFileSystemConnection) obj4, (AccessRequest) obj3, (Boolean) obj, (Uri) obj2);
            case 8:
                Function2 function2 = (Function2) obj4;
                Function2 function22 = (Function2) obj3;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposeWrapper.invokeWrapper(function2, function22, composer3, CompositionContextHolder.updateChangedFlags(1));
                return unit;
            case 9:
                Function3 function3 = (Function3) obj4;
                ValueHolder valueHolder = (ValueHolder) obj3;
                Composer composer4 = (Composer) obj;
                int changedFlags3 = ((Integer) obj2).intValue();
                boolean changed3 = (changedFlags3 & 3) != 2;
                ComposerImpl composerImpl3 = (ComposerImpl) composer4;
                if (composerImpl3.shouldExecute(changedFlags3 & 1, changed3)) {
                    // Same skip pattern as the cases above; the captured function gets the value
                    // holder and flag 6.
                    function3.invoke(valueHolder, composerImpl3, 6);
                } else {
                    composerImpl3.skipToGroupEnd();
                }
                return unit;
            case 10:
                ComposeNodeKeys composeNodeKeys = (ComposeNodeKeys) obj4;
                Drawable iconDrawable = (Drawable) obj3;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                composeNodeKeys.drawIcon(iconDrawable, composer5, CompositionContextHolder.updateChangedFlags(49));
                return unit;
            case 11:
                Function3 function32 = (Function3) obj4;
                ValueSource valueSource = (ValueSource) obj3;
                Composer composer6 = (Composer) obj;
                int changedFlags4 = ((Integer) obj2).intValue();
                boolean changed4 = (changedFlags4 & 3) != 2;
                ComposerImpl composerImpl4 = (ComposerImpl) composer6;
                if (composerImpl4.shouldExecute(changedFlags4 & 1, changed4)) {
                    // Same as case 9, but with a ValueSource argument.
                    function32.invoke(valueSource, composerImpl4, 6);
                } else {
                    composerImpl4.skipToGroupEnd();
                }
                return unit;
            case 12:
                TextFieldState textFieldState = (TextFieldState) obj4;
                CoroutineScope coroutineScope = (CoroutineScope) obj3;
                ClassifierSink classifierSink = (ClassifierSink) obj;
                Context context = (Context) obj2;
                // Classification branch: reads focus, text and selection from the field state,
                // then publishes action entries to the sink and requests a new classification.
                boolean focused = textFieldState.isFocused();
                AnnotatedString annotatedText = textFieldState.annotatedText();
                ClassificationResult classificationResult = null;
                String text = annotatedText != null ? annotatedText.text : null;
                TextRange selection = textFieldState.selection;
                // The packed selection holds its start in the high 32 bits and its end in the low
                // 32. For example, start 3 and end 7 pack to (3L << 32) | 7. Both ends are mapped
                // through mapping.toStart and repacked, so the range is in the mapping's start
                // coordinates.
                TextRange textRange = selection != null ? new TextRange(PaddingModifiers.packRange(textFieldState.mapping.toStart((int) (selection.packed >> 32)), textFieldState.mapping.toStart((int) (selection.packed & 4294967295L)))) : null;
                ClassifierCache classifierCache = textFieldState.cache;
                // Callback of kind 9 bound to the state, scope and context. Every path below
                // invokes it exactly once, either alone or between the action entries.
                ClassificationLambda classificationLambda = new ClassificationLambda(textFieldState, coroutineScope, context, (byte) 9);
                // The cached path needs API 28 or later, non-null text and range, and a cache that
                // is a ClassifierState. Anything else takes the plain path in the else branch.
                if (Build.VERSION.SDK_INT >= 28 && text != null && textRange != null && classifierCache != null && (classifierCache instanceof ClassifierState)) {
                    ClassifierState classifierState = (ClassifierState) classifierCache;
                    long packedRange = textRange.packed;
                    Object classifierKey = classifierState.classifierKey;
                    ConflatedJobKt pending = classifierState.pending;
                    // A cached result is reused only while the pending job is active and both its
                    // range and its text equal the current ones. When the job is active, it is
                    // cancelled whether or not the result is reused.
                    if (pending.isActive()) {
                        ClassificationResult cached = (ClassificationResult) classifierState.state.getValue();
                        classificationResult = cached == null || !TextRange.equals(packedRange, cached.range) || !ConfigurationComparison.equal(text, cached.text) ? null : cached;
                        pending.cancel(null);
                    }
                    if (classificationResult == null) {
                        classificationLambda.invoke(classifierSink);
                    } else {
                        ArrayList drawables = classificationResult.drawables;
                        TextClassification classification = classificationResult.classification;
                        // When there are actions, the first one is added before the callback's own
                        // items, using drawables entry 0; the remaining actions are added after
                        // the callback.
                        if (!classification.getActions().isEmpty()) {
                            RemoteActionEntry remoteActionEntry = new RemoteActionEntry(classifierKey, classification, 0, (Drawable) drawables.get(0));
                            classifierSink.actionSink.add(remoteActionEntry);
                        } else if ((classification.getIcon() != null || !TextUtils.isEmpty(classification.getLabel())) && (classification.getIntent() != null || classification.getOnClickListener() != null)) {
                            RemoteActionEntry remoteActionEntry2 = new RemoteActionEntry(classifierKey, classification, -1, classification.getIcon());
                            classifierSink.actionSink.add(remoteActionEntry2);
                        }
                        classificationLambda.invoke(classifierSink);
                        List<RemoteAction> actions = classification.getActions();
                        int size = actions.size();
                        for (int index = 0; index < size; index++) {
                            actions.get(index);
                            // Index 0 was already added above, so entries start at 1. drawables
                            // must have at least as many elements as there are actions.
                            if (index > 0) {
                                RemoteActionEntry remoteActionEntry3 = new RemoteActionEntry(classifierKey, classification, index, (Drawable) drawables.get(index));
                                classifierSink.actionSink.add(remoteActionEntry3);
                            }
                        }
                    }
                    // A new classification request is started after the entries are published,
                    // using the same focus, text and mapped range.
                    StateFlowFactory.classifyText(classifierSink, context, focused, text, textRange.packed);
                } else {
                    classificationLambda.invoke(classifierSink);
                    if (text != null && textRange != null) {
                        // On the plain path, a request is made only when both text and range are
                        // known.
                        StateFlowFactory.classifyText(classifierSink, context, focused, text, textRange.packed);
                    }
                }
                return unit;
            default:
                // Default branch: emits one layout node that has a top-start box measure policy
                // and a modifier built from a remembered callback, then composes the captured
                // content inside it.
                ContentState contentState = (ContentState) obj4;
                Function2 function23 = (Function2) obj3;
                Composer composer7 = (Composer) obj;
                int changedFlags5 = ((Integer) obj2).intValue();
                boolean changed5 = (changedFlags5 & 3) != 2;
                ComposerImpl composerImpl5 = (ComposerImpl) composer7;
                if (composerImpl5.shouldExecute(changedFlags5 & 1, changed5)) {
                    Object rememberedValue = composerImpl5.rememberedValue();
                    // The RestartLambda is created only on the first composition of this slot and
                    // is read back from the slot on later runs.
                    if (rememberedValue == ComposerSentinel.EMPTY) {
                        rememberedValue = new RestartLambda(contentState, (byte) 16);
                        composerImpl5.updateRememberedValue(rememberedValue);
                    }
                    Modifier composedModifier = DrawModifier.composedWith(EmptyModifierHolder.INSTANCE, (Function1) rememberedValue);
                    MeasurePolicyHolder boxMeasurePolicy = BoxMeasurer.boxMeasure(AlignmentConstants.TOP_START, false);
                    Integer compositeKeyHash = Integer.valueOf(Long.hashCode(composerImpl5.compoundKeyHash));
                    CompositionLocalMap localMap = composerImpl5.currentCompositionLocalMap();
                    Modifier materializedModifier = ComposedModifier.materialize(composerImpl5, composedModifier);
                    ComposerInternals.CURRENT.getClass();
                    composerImpl5.startReusable();
                    // A new node is created while inserting; on recomposition the existing node is
                    // reused.
                    if (composerImpl5.inserting) {
                        composerImpl5.createNode(ComposeNodeFactory.CONSTRUCTOR);
                    } else {
                        composerImpl5.useNode();
                    }
                    // The measure policy, composition locals and key hash are set before commit,
                    // and the modifier after it. endGroup closes the node only after the child
                    // content has run.
                    ComposerSetter.set(composerImpl5, ComposeNodeKeys.MEASURE_POLICY, boxMeasurePolicy);
                    ComposerSetter.set(composerImpl5, ComposeNodeKeys.COMPOSITION_LOCALS, localMap);
                    ComposerSetter.set(composerImpl5, ComposeNodeKeys.COMPOSITE_KEY_HASH, compositeKeyHash);
                    ComposerSetter.commit(composerImpl5);
                    ComposerSetter.set(composerImpl5, ComposeNodeKeys.MODIFIER, materializedModifier);
                    function23.invoke(composerImpl5, 0);
                    composerImpl5.endGroup(true);
                } else {
                    composerImpl5.skipToGroupEnd();
                }
                return unit;
        }
    }
}
