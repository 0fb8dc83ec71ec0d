/*
 * Packs many two-capture, one-argument callbacks into one class: invoke casts first, second and
 * the argument to the types that each id expects. It then either runs a short body inline or
 * forwards the values to a static method of another class. Bodies that only act return
 * UnitValue.INSTANCE, and forwarding cases return whatever their target returns. A non-null
 * capture of the wrong type for the id fails with ClassCastException when invoked.
 */
package unnamed;

import android.widget.LinearLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureDialogLayout;
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureLayout;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem;
import com.pspdfkit.internal.ui.inspector.color.compose.ColorPickerPanelKt;
import com.pspdfkit.internal.ui.inspector.color.compose.ColorPickerUiState;
import com.pspdfkit.internal.ui.inspector.color.compose.CustomColorEntryMode;
import com.pspdfkit.internal.views.inspector.AnnotationEditingInspectorFactory;
import com.pspdfkit.internal.views.page.AnnotationRenderingCoordinator;
import com.pspdfkit.internal.views.page.State;
import com.pspdfkit.jetpack.compose.toolbar.AnnotationToolbarBinder;
import com.pspdfkit.ui.DocumentCoordinator;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.viewer.database.FileSystemMountPointModel;
import com.pspdfkit.viewer.database.FileSystemMountPointModelDao_Impl;
import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.modules.FileActionsImpl;
import com.pspdfkit.viewer.modules.fileactions.CopyOperation;
import com.pspdfkit.viewer.modules.fileactions.DeleteOperation;
import com.pspdfkit.viewer.ui.theme.compose.DocumentFloatingToolbarKt;
import com.pspdfkit.viewer.ui.theme.compose.DocumentStatusBarScrimKt;
import com.pspdfkit.viewer.ui.widget.FileItemViewBinder;

import io.nutrient.internal.ui.documentinfo.DocumentInfoComponentsKt;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.cache.DiskLruCache;

// Shared one-argument lambda; the id selects which body runs with the two captured values.
public final class LambdaDispatcher3 implements Function1 {
    public final byte id;
    public final Object first;
    public final Object second;

    public LambdaDispatcher3(Object first, Object second, byte id) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object argument) {
        byte id = this.id;
        UnitValue unitValue = UnitValue.INSTANCE;
        Object secondValue = this.second;
        Object firstValue = this.first;
        switch (id) {
            // The throwable is ignored: whatever the cause, the captured registration is
            // registered with the target, which must be a CompletionTargetImpl.
            case 0: {
                CompletionTarget target = (CompletionTarget) firstValue;
                PendingRegistration registration = (PendingRegistration) secondValue;
                Throwable cause = (Throwable) argument;
                ((CompletionTargetImpl) target).register(registration);
                return unitValue;
            }
            case 1: {
                Flow flow = (Flow) firstValue;
                FlowEmitter flowEmitter = (FlowEmitter) secondValue;
                // The offset is scaled by -1 when the flow is reversed.
                long scaleBy = Offset.scaleBy(((DragEvent) argument).offset, flow.isReversed() ? -1.0f : 1.0f);
                // Picks one axis from the packed long: the low 32 bits for Vertical and the high
                // 32 bits otherwise. For a value whose high word holds the bits of 3.0f and whose
                // low word holds those of 5.0f, Vertical scrolls to 5.0f and any other orientation
                // to 3.0f; the scrollTo result is emitted.
                long bits = flow.orientation == Orientation.Vertical ? scaleBy & 0xffffffffL : scaleBy >> 32;
                FlowEmitter.emit(flowEmitter, flow.scroller.scrollTo(Float.intBitsToFloat((int) bits)));
                return unitValue;
            }
            case 2: {
                FlowSource flowSource = (FlowSource) firstValue;
                SharedSource sharedSource = (SharedSource) secondValue;
                CoroutineScope scope = (CoroutineScope) argument;
                // The scope argument is unused; each call builds a new MergedFlow over flowSource,
                // with a CapturingLambda of id 5 over sharedSource.
                return new MergedFlow(flowSource, new CapturingLambda(sharedSource, (byte) 5));
            }
            case 3: {
                TaskRunner taskRunner = (TaskRunner) firstValue;
                PositionProvider positionProvider = (PositionProvider) secondValue;
                DisposableEffectScope disposableEffectScope = (DisposableEffectScope) argument;
                // The scope argument is unused; the runner gets the provider before it is started,
                // and a new DisposableAdapter with id 1 is returned.
                taskRunner.setPositionProvider(positionProvider);
                taskRunner.start();
                return new DisposableAdapter((byte) 1);
            }
            case 4: {
                ComposeNodeFactory composeNodeFactory = (ComposeNodeFactory) firstValue;
                Modifier modifier = (Modifier) secondValue;
                // The incoming modifier comes first, and the captured one is chained after it.
                composeNodeFactory.setModifier(((Modifier) argument).then(modifier));
                return unitValue;
            }
            // Forwarding cases like this one only cast the captures and the argument to the
            // target's parameter types and return its result unchanged.
            case 5:
                return AnnotationEditingInspectorFactory.D((Font) firstValue, (AnnotationEditingInspectorFactory) secondValue,
                        (Annotation) argument);
            case 6: {
                State state = (State) firstValue;
                // The captured state is passed last, after the coordinator and the annotation.
                return AnnotationRenderingCoordinator.o((AnnotationRenderingCoordinator) secondValue, (Annotation) argument, state);
            }
            case 7:
                return AnnotationToolbarBinder.b((AnnotationTool) firstValue, (AnnotationToolVariant) secondValue,
                        (ToolbarItemScope) argument);
            case 8: {
                JobHolder jobHolder = (JobHolder) firstValue;
                SubscriptionHolder subscriptionHolder = (SubscriptionHolder) secondValue;
                LifecycleEvent lifecycleEvent = (LifecycleEvent) argument;
                // Cancels any pending job and completes any subscription handle with UnitValue,
                // then clears both holders, so a repeated event finds nulls and does nothing.
                CancellableJob cancellableJob = jobHolder.cancellableJob;
                if (cancellableJob != null) {
                    cancellableJob.cancel();
                }
                jobHolder.cancellableJob = null;
                SubscriptionHandle subscriptionHandle = subscriptionHolder.subscriptionHandle;
                if (subscriptionHandle != null) {
                    subscriptionHandle.complete(unitValue);
                }
                subscriptionHolder.subscriptionHandle = null;
                return unitValue;
            }
            case 9: {
                TextFieldValue textFieldValue2 = (TextFieldValue) firstValue;
                Function1 function1 = (Function1) secondValue;
                TextFieldValue textFieldValue = (TextFieldValue) argument;
                // The callback fires only when the new value differs from the captured one by
                // IntUtil.areEqual; an equal value is dropped.
                if (!IntUtil.areEqual(textFieldValue2, textFieldValue)) {
                    function1.invoke(textFieldValue);
                }
                return unitValue;
            }
            case 10: {
                PlaceableItem placeable = (PlaceableItem) firstValue;
                PlaceableConfig placeableConfig = (PlaceableConfig) secondValue;
                // Places the captured item at 0, 0, with the zIndex read from the config on each
                // call.
                PlacementScope.placeWithDefaults((PlacementScope) argument, placeable, 0, 0, placeableConfig.zIndex, 4);
                return unitValue;
            }
            case 11: {
                DrawPath path = (DrawPath) firstValue;
                DrawBrush brush = (DrawBrush) secondValue;
                DrawHolder drawHolder = (DrawHolder) argument;
                // Content is drawn first, so the path is painted over it.
                drawHolder.drawContent();
                DrawScope.drawPathWithDefaults(drawHolder, path, brush, 0.0f, null, 60);
                return unitValue;
            }
            case 12: {
                GenericOutline outline = (GenericOutline) firstValue;
                DrawBrush brush = (DrawBrush) secondValue;
                DrawHolder drawHolder = (DrawHolder) argument;
                drawHolder.drawContent();
                // Same as case 11, except that the path comes from the captured outline.
                DrawScope.drawPathWithDefaults(drawHolder, outline.path, brush, 0.0f, null, 60);
                return unitValue;
            }
            case 13: {
                TaskCallback taskCallback = (TaskCallback) firstValue;
                RegisteredItem item = (RegisteredItem) secondValue;
                // The throwable is ignored; the item is removed from the callback's registry,
                // which must be an ItemRegistry.
                Throwable cause = (Throwable) argument;
                ((ItemRegistry) taskCallback.registry).unregister(item);
                return unitValue;
            }
            case 14:
                return ColorPickerPanelKt.h((Function1) firstValue, (ColorPickerUiState) secondValue,
                        (CustomColorEntryMode) argument);
            case 15:
                // Cases 15 and 16 both forward to CopyOperation: the first with a Long argument,
                // the second with a Throwable.
                return CopyOperation.d((CopyOperation) firstValue, (ProgressTracker) secondValue, (Long) argument);
            case 16:
                return CopyOperation.e((CopyOperation) firstValue, (File) secondValue, (Throwable) argument);
            case 17: {
                ToggleState toggleState = (ToggleState) firstValue;
                DrawBrush brush = (DrawBrush) secondValue;
                DrawHolder drawHolder = (DrawHolder) argument;
                drawHolder.drawContent();
                // The rectangle is drawn over the content only while either flag's current value
                // is true; both flags are read on each call.
                if ((Boolean) toggleState.primaryFlag.getValue() || (Boolean) toggleState.secondaryFlag.getValue()) {
                    DrawScope.drawRectWithDefaults(drawHolder, brush, 0L, 0L, 0.0f, null, 126);
                }
                return unitValue;
            }
            case 18:
                return DeleteOperation.b((DeleteOperation) firstValue, (FileSystemResource) secondValue, (Throwable) argument);
            case 19: {
                DaoInserter daoInserter = (DaoInserter) firstValue;
                DatabaseEntity entity = (DatabaseEntity) secondValue;
                Database database = (Database) argument;
                // Inserts the captured entity through the inserter's adapter into the database
                // given as the argument.
                daoInserter.insertionAdapter.insert(database, entity);
                return unitValue;
            }
            case 20:
                return DiskLruCache.Editor.a((DiskLruCache) firstValue, (DiskLruCache.Editor) secondValue, (IOException) argument);
            case 21:
                return DocumentFloatingToolbarKt.r((DocumentCoordinator) firstValue, (ObservableValue) secondValue,
                        (DisposableEffectScope) argument);
            case 22:
                return DocumentInfoComponentsKt.c((DocumentInfoItem) firstValue, (Owner) secondValue, (String) argument);
            case 23:
                return DocumentStatusBarScrimKt.b((LayerScope) firstValue, (List) secondValue, (DrawScope) argument);
            case 24:
                return ElectronicSignatureDialogLayout.i((ElectronicSignatureDialogLayout) firstValue,
                        (ElectronicSignatureLayout) secondValue, (LinearLayout) argument);
            case 25:
                return FileActionsImpl.s((FileActionsImpl) firstValue, (FileSystemResource) secondValue, (String) argument);
            case 26:
                return FileActionsImpl.n((FileActionsImpl) firstValue, (Directory) secondValue, (String) argument);
            case 27:
                return FileItemViewBinder.a((FileItemViewBinder) firstValue, (FileSystemResource) secondValue,
                        (Throwable) argument);
            case 28:
                return FileSystemMountPointModelDao_Impl.a((FileSystemMountPointModelDao_Impl) firstValue,
                        (FileSystemMountPointModel) secondValue, (Database) argument);
            // Any id not listed lands here, including 29 and above and negative bytes. It
            // registers a PendingHandle the way case 0 registers a PendingRegistration and ignores
            // the throwable.
            default: {
                CompletionTarget target = (CompletionTarget) firstValue;
                PendingHandle handle = (PendingHandle) secondValue;
                Throwable cause = (Throwable) argument;
                ((CompletionTargetImpl) target).register(handle);
                return unitValue;
            }
        }
    }
}
