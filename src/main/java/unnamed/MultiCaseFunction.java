/*
 * One function class covering many unrelated one-argument callbacks, selected by the kind byte set
 * at construction. Most kinds cast the argument and delegate to a static method elsewhere. Kinds
 * 7, 8, 11, 12, 13, 14, 16, 17 and 20 compute their result inline. The argument's type must match
 * the chosen kind or the cast throws ClassCastException.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.contentediting.ContentEditingJson;
import com.pspdfkit.internal.jetpack.compose.ComposePdfFragmentInterfacesImpl;
import com.pspdfkit.internal.ui.dialog.stamps.composables.CustomStampCreatorComposableKt;
import com.pspdfkit.internal.views.page.handler.CoalescingRenderScheduler;
import com.pspdfkit.jetpack.compose.interactors.DefaultListeners;
import com.pspdfkit.listeners.scrolling.ScrollState;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.viewer.ui.activity.CreateDocumentFabKt;

import io.nutrient.data.models.Link;
import io.nutrient.data.models.Suggestion;
import io.nutrient.internal.ui.ai.ui.ChatBubbleViewKt;
import io.nutrient.internal.ui.ai.ui.ChatListKt;

import java.util.Arrays;
import java.util.Map;

public final class MultiCaseFunction implements UnaryFunction {
    public final byte kind;

    @Override
    public final Object invoke(Object obj) {
        byte b = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        switch (b) {
            case 0:
                return ChatBubbleViewKt.h((Link) obj);
            case 1:
                return ChatBubbleViewKt.f((Suggestion) obj);
            case 2:
                return ChatBubbleViewKt.o((Link) obj);
            case 3:
                return ChatListKt.h((Suggestion) obj);
            case 4:
                return ChatListKt.m((Link) obj);
            case 5:
                return ChatListKt.n((Integer) obj);
            case 6:
                return ChatListKt.a((Integer) obj);
            case 7: {
                Bitmap2 bitmap = (Bitmap2) obj;
                return unit;
            }
            case 8: {
                ValueProviderImpl valueProviderImpl = (ValueProviderImpl) ((ValueProvider2) obj);
                // The pending flag is cleared before the owner's update is requested, and this
                // kind always returns Boolean.FALSE.
                valueProviderImpl.pending = false;
                NodeOwners.ownerOf(valueProviderImpl).requestUpdate();
                return Boolean.FALSE;
            }
            case 9:
                return CoalescingRenderScheduler.e((Runnable) obj);
            case 10:
                return ComposePdfFragmentInterfacesImpl.a((Boolean) obj);
            case 11: {
                Long value = (Long) obj;
                return unit;
            }
            case 12: {
                ComposerInternals composerInternals = (ComposerInternals) obj;
                // Only ComposeNodeFactory instances are checked, and any other ComposerInternals
                // passes through. A deactivated factory goes to StateChecks.fail with the node in
                // the message.
                ComposeNodeFactory composeNodeFactory2 = null;
                if (composerInternals instanceof ComposeNodeFactory) {
                    composeNodeFactory2 = (ComposeNodeFactory) composerInternals;
                }
                if (composeNodeFactory2 != null && composeNodeFactory2.deactivated) {
                    StateChecks.fail("Apply is called on deactivated node " + composerInternals);
                }
                return unit;
            }
            case 13:
                // True for any modifier element that is not a ComposedElement.
                return Boolean.valueOf(!(((ModifierElement) obj) instanceof ComposedElement));
            case 14: {
                CompositionLocalSource localSource = (CompositionLocalSource) obj;
                // Starts from the view held by the LOCAL_VIEW composition local, so the view's own
                // tag is checked before its ancestors'. The result is null when no view up to the
                // root has the tag.
                CompositionLocalKey viewLocal = ViewLocals.LOCAL_VIEW;
                View view = ((HostView) LocalReads.current(localSource, viewLocal)).view;
                Object found = null;
                // Walk up the view hierarchy until a view carries the tag.
                while (view != null) {
                    Object tag = view.getTag(2131362955);
                    if (tag != null) {
                        found = tag;
                        break;
                    }
                    ViewParent parent = ViewParents.parentOf(view);
                    if (parent instanceof View) {
                        view = (View) parent;
                        continue;
                    }
                    view = null;
                }
                return found;
            }
            case 15:
                return ContentEditingJson.a((JsonConfigBuilder) obj);
            case 16: {
                Continuation2 continuation = (Continuation2) obj;
                return unit;
            }
            case 17: {
                ContextElement element = (ContextElement) obj;
                // Acts as a type filter, passing the element through only when it is a
                // ContextMarker.
                return element instanceof ContextMarker ? (ContextMarker) element : null;
            }
            case 18:
                return CreateDocumentFabKt.q((Bitmap2) obj);
            case 19:
                return CustomStampCreatorComposableKt.t((StampPickerItem) obj);
            case 20: {
                // Formats one entry as key, " : ", value, and the key must be a String. An
                // Object[] value is expanded with Arrays.toString, so key "ids" with {1, 2} gives
                // "ids : [1, 2]". Other values, null included, use string concatenation.
                Map.Entry entry = (Map.Entry) obj;
                String str = (String) entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Object[]) {
                    value = Arrays.toString((Object[]) value);
                }
                return str + " : " + value;
            }
            case 21:
                return DefaultListeners.u((Boolean) obj);
            case 22:
                return DefaultListeners.f((FormElement) obj);
            case 23:
                return DefaultListeners.g((FormElement) obj);
            case 24:
                return DefaultListeners.x((ScrollState) obj);
            case 25:
                return DefaultListeners.o((FormElement) obj);
            case 26:
                return DefaultListeners.C((FormElement) obj);
            case 27:
                return DefaultListeners.y((FormElement) obj);
            case 28:
                return DefaultListeners.m((FormEditingController) obj);
            default:
                // Kinds 29 and above, and any negative kind, land here.
                return DefaultListeners.c((FormEditingController) obj);
        }
    }

    public MultiCaseFunction(byte b) {
        this.kind = b;
    }
}
