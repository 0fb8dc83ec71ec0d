package com.pspdfkit.internal.views.forms;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;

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
import com.pspdfkit.forms.FormType;
import com.pspdfkit.forms.PushButtonFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.specialMode.FormEventDispatcher;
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
 * The element tapped stays selected (the form editing mode) until the editing is finished: the
 * selection moves to the previous or next element of the form's tab order, and its value can be cleared.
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
    /** The element selected in the form editing mode, or null out of the mode. */
    @Nullable private FormElement selectedElement;

    public FormEditingHandler(@NonNull DocumentView documentView) {
        this.documentView = documentView;
    }

    @Nullable
    @Override
    public FormElement getCurrentlySelectedFormElement() {
        return selectedElement;
    }

    /**
     * A tap at the point (in the page's PDF coordinates): selects the element whose widget it hits
     * and fills it, else ends the form editing mode; whether it hit one. A read-only element takes
     * the tap and stays as it is.
     */
    public boolean onPageTapped(@NonNull PageLayout pageLayout, @NonNull PointF pdfPoint) {
        PdfDocument document = documentView.getDocument();
        PdfConfiguration configuration = documentView.getConfiguration();
        State state = pageLayout.getState();
        if (document == null || configuration == null || state == null
                || !FeatureAvailabilityHelperKt.hasFormsLicenseAndIsEnabled(configuration, document, Modules.getFeatures())) {
            finishEditing();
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
        // The form listeners may keep the element from being clicked, or take the click in place of its own action.
        if (tapped != null && !tapped.isReadOnly() && !documentView.getFormListeners().notifyIsFormElementClickable(tapped)) {
            finishEditing();
            return false;
        }
        if (tapped != null && !tapped.isReadOnly() && documentView.getFormListeners().notifyFormElementClicked(tapped)) {
            return true;
        }
        if (tapped == null || !isFillable(tapped)) {
            finishEditing();
            if (tapped != null && tapped.getType() == FormType.PUSHBUTTON && !tapped.isReadOnly()) {
                Action action = ((PushButtonFormElement) tapped).getAction();
                if (action != null) {
                    documentView.getActionResolver().executeAction(action, new ActionSender(tapped.getAnnotation()));
                }
                return action != null;
            }
            return tapped != null && tapped.isReadOnly();
        }
        select(tapped);
        if (selectedElement != tapped) {
            return true;
        }
        switch (tapped.getType()) {
            case CHECKBOX:
                ((CheckBoxFormElement) tapped).toggleSelection();
                break;
            case RADIOBUTTON:
                ((ButtonFormElement) tapped).select();
                break;
            case COMBOBOX:
            case LISTBOX:
                pickOption((ChoiceFormElement) tapped);
                break;
            default:
                break;
        }
        return true;
    }

    /** Whether the mode can select the element: a text, button or choice element that is not read-only. */
    private static boolean isFillable(@NonNull FormElement element) {
        switch (element.getType()) {
            case TEXT:
            case CHECKBOX:
            case RADIOBUTTON:
            case COMBOBOX:
            case LISTBOX:
                return !element.isReadOnly();
            default:
                return false;
        }
    }

    /**
     * Selects the element: the text of the element left goes into its field, a text element's editor
     * opens over its widget (its page is shown first), and the listeners hear of the mode's entry or change.
     * The form listeners may keep the element from being selected.
     */
    public void select(@NonNull FormElement element) {
        FormEventDispatcher formListeners = documentView.getFormListeners();
        if (!formListeners.notifyPrepareFormElementSelection(element)) {
            return;
        }
        FormElement previous = selectedElement;
        closeEditor();
        selectedElement = element;
        int pageIndex = element.getAnnotation().getPageIndex();
        PageLayout pageLayout = documentView.getChildWithPageIndex(pageIndex);
        if (pageLayout == null) {
            documentView.setPage(pageIndex, false);
        } else {
            onPageLayoutBound(pageLayout);
        }
        formListeners.notifyFormElementDeselected(previous, true);
        formListeners.notifyFormElementSelected(element);
        if (previous == null) {
            formListeners.notifyFormElementEditingModeEntered(this);
        } else {
            formListeners.notifyFormElementEditingModeChanged(this);
        }
    }

    /** The next (or previous) element in the tab order that the mode can select, or null. */
    @Nullable
    private FormElement neighbour(boolean next) {
        FormElement element = selectedElement;
        do {
            element = element == null ? null : next ? element.getNextElement() : element.getPreviousElement();
        } while (element != null && element != selectedElement && !isFillable(element));
        return element == selectedElement ? null : element;
    }

    @Override
    public boolean hasNextElement() {
        return neighbour(true) != null;
    }

    @Override
    public boolean hasPreviousElement() {
        return neighbour(false) != null;
    }

    @Override
    public boolean selectNextFormElement() {
        FormElement next = neighbour(true);
        if (next != null) select(next);
        return next != null;
    }

    @Override
    public boolean selectPreviousFormElement() {
        FormElement previous = neighbour(false);
        if (previous != null) select(previous);
        return previous != null;
    }

    @Override
    public boolean canClearFormElement() {
        return selectedElement != null && !selectedElement.isReadOnly();
    }

    @Override
    public boolean clearFormElement() {
        FormElement element = selectedElement;
        if (element == null || !canClearFormElement()) return false;
        if (currentView != null) currentView.setText("");
        if (element instanceof TextFormElement) return ((TextFormElement) element).setText("");
        if (element instanceof ButtonFormElement) return ((ButtonFormElement) element).deselect();
        return element instanceof ChoiceFormElement && ((ChoiceFormElement) element).setSelectedIndexes(Collections.<Integer>emptyList());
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
        TextFormElementView view = new TextFormElementView(pageLayout);
        view.setFormElement(element);
        view.setSuggestions(documentView.getFormListeners().notifyTextFormElementGetSuggestions(element),
                documentView.getFormListeners().notifyShouldShowSuggestionsImmediately(element));
        view.onAttached();
        currentView = view;
        currentPageLayout = pageLayout;
        view.onEnterFormElementEditingMode(this);
        // What is typed changes the element's view: the form listeners hear of each change.
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                documentView.getFormListeners().notifyFormElementViewUpdated(element);
            }
        });
    }

    /** Hands the editor's text to its field and closes the editor; the mode stays. */
    private void closeEditor() {
        TextFormElementView view = currentView;
        if (view == null) {
            return;
        }
        currentView = null;
        currentPageLayout = null;
        view.disableAndApplyChanges(APPLIED_AT_ONCE);
        view.onExitFormElementEditingMode(this);
        view.onDetached();
    }

    @Override
    public void finishEditing() {
        closeEditor();
        FormElement element = selectedElement;
        if (element == null) {
            return;
        }
        selectedElement = null;
        documentView.getFormListeners().notifyFormElementDeselected(element, false);
        documentView.getFormListeners().notifyFormElementEditingModeExited(this);
    }

    /** Closes the editor when the page layout that shows it goes. */
    public void onPageLayoutRecycled(@NonNull PageLayout pageLayout) {
        if (pageLayout == currentPageLayout) {
            closeEditor();
        }
    }

    /** Opens the editor of the selected text element when its page is shown. */
    public void onPageLayoutBound(@NonNull PageLayout pageLayout) {
        State state = pageLayout.getState();
        if (currentView == null && selectedElement instanceof TextFormElement && state != null
                && state.getPageIndex() == selectedElement.getAnnotation().getPageIndex()) {
            edit(pageLayout, (TextFormElement) selectedElement);
        }
    }
}
