package com.pspdfkit.internal.views.forms;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionSender;
import com.pspdfkit.forms.ButtonFormElement;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.ChoiceFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.PushButtonFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.FeatureAvailabilityHelperKt;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.State;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The form editing mode of the document view, when the licence, the configuration and the document
 * let forms be filled: a tap on a form element's widget fills it. A check box is toggled and a
 * radio button chosen at once, a choice field's option is picked from a list, a text field is
 * typed into in its editor over the page, until the editing ends, and a push button runs its action.
 * The pages show the new values as the document view hears of them from the form.
 */
public class FormEditingHandler implements FormEditingController {
    /** The text editor applies its changes at once: nothing waits on their completion. */
    private static final Continuation<Unit> APPLIED_AT_ONCE = new Continuation<Unit>() {
        @NonNull
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(@NonNull Object result) {
        }
    };

    @NonNull private final DocumentView documentView;
    @Nullable private TextFormElementView currentView;
    @Nullable private PageLayout currentPageLayout;

    public FormEditingHandler(@NonNull DocumentView documentView) {
        this.documentView = documentView;
    }

    @Nullable
    @Override
    public FormElement getCurrentlySelectedFormElement() {
        return currentView == null ? null : currentView.getFormElement();
    }

    /**
     * A tap at the point (in the page's PDF coordinates): ends the editing under way, and fills the
     * element whose widget it hits; whether it hit one. A read-only element takes the tap and stays
     * as it is.
     */
    public boolean onPageTapped(@NonNull PageLayout pageLayout, @NonNull PointF pdfPoint) {
        PdfDocument document = documentView.getDocument();
        PdfConfiguration configuration = documentView.getConfiguration();
        State state = pageLayout.getState();
        finishEditing();
        if (document == null || configuration == null || state == null
                || !FeatureAvailabilityHelperKt.hasFormsLicenseAndIsEnabled(configuration, document, Modules.getFeatures())) {
            return false;
        }
        FormElement tapped = null;
        for (FormElement element : document.getFormProvider().getFormElements()) {
            RectF box = element.getAnnotation().getBoundingBox();
            if (element.getAnnotation().getPageIndex() == state.getPageIndex() && pdfPoint.x >= box.left && pdfPoint.x <= box.right
                    && pdfPoint.y >= Math.min(box.top, box.bottom) && pdfPoint.y <= Math.max(box.top, box.bottom)) {
                tapped = element;
            }
        }
        if (tapped == null || tapped.isReadOnly()) {
            return tapped != null;
        }
        // The form listeners may keep the element from being clicked, or take the click in place of its own action.
        if (!documentView.getFormListeners().notifyIsFormElementClickable(tapped)) {
            return false;
        }
        if (documentView.getFormListeners().notifyFormElementClicked(tapped)) {
            return true;
        }
        switch (tapped.getType()) {
            case CHECKBOX:
                ((CheckBoxFormElement) tapped).toggleSelection();
                return true;
            case RADIOBUTTON:
                ((ButtonFormElement) tapped).select();
                return true;
            case COMBOBOX:
            case LISTBOX:
                pickOption((ChoiceFormElement) tapped);
                return true;
            case TEXT:
                edit(pageLayout, (TextFormElement) tapped);
                return true;
            case PUSHBUTTON:
                Action action = ((PushButtonFormElement) tapped).getAction();
                if (action != null) {
                    documentView.getActionResolver().executeAction(action, new ActionSender(tapped.getAnnotation()));
                }
                return action != null;
            default:
                return false;
        }
    }

    /** Shows the options of the choice field; the one picked becomes its value. */
    private void pickOption(@NonNull ChoiceFormElement element) {
        List<Integer> selected = element.getSelectedIndexes();
        new AlertDialog.Builder(documentView.getContext())
                .setSingleChoiceItems(element.getOptions().toArray(new String[0]), selected.isEmpty() ? -1 : selected.get(0), (dialog, which) -> {
                    element.setSelectedIndexes(Collections.singletonList(which));
                    dialog.dismiss();
                })
                .show();
    }

    /** Opens the text field's editor over its widget. */
    private void edit(@NonNull PageLayout pageLayout, @NonNull TextFormElement element) {
        if (!documentView.getFormListeners().notifyPrepareFormElementSelection(element)) {
            return;
        }
        TextFormElementView view = new TextFormElementView(pageLayout);
        view.setFormElement(element);
        view.onAttached();
        currentView = view;
        currentPageLayout = pageLayout;
        view.onEnterFormElementEditingMode(this);
        documentView.getFormListeners().notifyFormElementSelected(element);
        documentView.getFormListeners().notifyFormElementEditingModeEntered(this);
    }

    @Override
    public void finishEditing() {
        TextFormElementView view = currentView;
        if (view == null) {
            return;
        }
        currentView = null;
        currentPageLayout = null;
        view.disableAndApplyChanges(APPLIED_AT_ONCE);
        view.onExitFormElementEditingMode(this);
        view.onDetached();
        documentView.getFormListeners().notifyFormElementDeselected(view.getFormElement(), false);
        documentView.getFormListeners().notifyFormElementEditingModeExited(this);
    }

    /** Ends the editing when the page layout that shows its editor goes. */
    public void onPageLayoutRecycled(@NonNull PageLayout pageLayout) {
        if (pageLayout == currentPageLayout) {
            finishEditing();
        }
    }
}
