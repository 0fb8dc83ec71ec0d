package com.pspdfkit.internal.views.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.internal.configuration.theming.FormSelectionThemeConfiguration;
import com.pspdfkit.internal.model.PdfRect;
import com.pspdfkit.internal.utilities.KeyboardUtils;
import com.pspdfkit.internal.views.forms.formatting.FormElementFormatHelpersKt;
import com.pspdfkit.internal.views.forms.formatting.TextFieldJavaScriptKeystrokeValidationInputFilter;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The editor of a text field over its page: an edit text on the widget's rectangle that takes what
 * the field's format and size let it take, offers the form listeners' suggestions, and hands its
 * text to the field when its editing ends.
 */
public class TextFormElementView extends AppCompatAutoCompleteTextView implements FormElementView<TextFormElement> {
    /** The share of the field's height that the text of a single-line field takes. */
    private static final float SINGLE_LINE_TEXT_SIZE_RATIO = 0.7f;
    /** The text size of a multi-line field, in PDF points: it grows with the page's zoom. */
    private static final float MULTI_LINE_TEXT_SIZE = 12f;
    /** The width of the editor's border, in pixels. */
    private static final int BORDER_WIDTH = 2;

    @NonNull private final PageLayout pageLayout;
    @Nullable private TextFormElement formElement;
    /** Whether the text was handed to the element, which then hears of no more changes from here. */
    private boolean changesApplied = false;
    /** Whether the suggestions show as the editing begins, before anything is typed. */
    private boolean showSuggestionsImmediately = false;

    public TextFormElementView(@NonNull PageLayout pageLayout) {
        super(pageLayout.getContext());
        this.pageLayout = pageLayout;
        setTextColor(Color.BLACK);
        setPadding(2, 0, 2, 0);
    }

    @Nullable
    @Override
    public TextFormElement getFormElement() {
        return formElement;
    }

    @Override
    public void setFormElement(@NonNull TextFormElement formElement) {
        this.formElement = formElement;
        RectF box = formElement.getAnnotation().getBoundingBox();
        setLayoutParams(new OverlayLayoutParams(new PdfRect(box.left, box.top, box.right, box.bottom)));
        setInputType(FormElementFormatHelpersKt.getBestInputType(formElement, getContext().getContentResolver()));
        setMaxLines(formElement.isMultiLine() ? Integer.MAX_VALUE : 1);
        setGravity(Gravity.START | (formElement.isMultiLine() ? Gravity.TOP : Gravity.CENTER_VERTICAL));
        // The field's own text is shown as it is; what is typed into it passes the filters.
        setFilters(new InputFilter[0]);
        setText(formElement.getText());
        setFilters(new InputFilter[] {new TextFieldJavaScriptKeystrokeValidationInputFilter(formElement), new NoScrollInputFilter(this)});
        setEnabled(!formElement.isReadOnly());
        // The theme's colours show which field is being filled, with the required fields' border.
        FormSelectionThemeConfiguration theme = new FormSelectionThemeConfiguration(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(theme.selectedTextElementBackgroundColor);
        background.setStroke(BORDER_WIDTH, formElement.isRequired() ? theme.requiredTextElementBorderColor : theme.selectedTextElementBorderColor);
        setBackground(background);
        onFormElementUpdated();
    }

    /** Offers the suggestions (in the theme's colours) as the text is typed, or at once when asked. */
    public void setSuggestions(@NonNull List<String> suggestions, boolean showImmediately) {
        FormSelectionThemeConfiguration theme = new FormSelectionThemeConfiguration(getContext());
        setAdapter(suggestions.isEmpty() ? null : new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextColor(theme.suggestionTextColor);
                return item;
            }
        });
        setDropDownBackgroundDrawable(new ColorDrawable(theme.suggestionBackgroundColor));
        setThreshold(1);
        showSuggestionsImmediately = showImmediately;
    }

    @Override
    public void onFormElementUpdated() {
        changesApplied = false;
    }

    @Override
    public Object disableAndApplyChanges(@Nullable Continuation<? super Unit> $completion) {
        TextFormElement formElement = this.formElement;
        String text = String.valueOf(getText());
        if (!changesApplied && formElement != null && !formElement.isReadOnly() && !text.equals(formElement.getText())) {
            formElement.setText(text);
        }
        changesApplied = true;
        return Unit.INSTANCE;
    }

    @Override
    public void onAttached() {
        if (getParent() == null) {
            pageLayout.addView(this);
        }
    }

    @Override
    public void onDetached() {
        pageLayout.removeView(this);
    }

    @NonNull
    @Override
    public TextFormElementView asView() {
        return this;
    }

    /** The field takes the keyboard's input while it is edited. */
    @Override
    public void onEnterFormElementEditingMode(@NonNull FormEditingController controller) {
        if (isEnabled() && requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(this, 0);
            }
            if (showSuggestionsImmediately && getAdapter() != null) showDropDown();
        }
    }

    @Override
    public void onChangeFormElementEditingMode(@NonNull FormEditingController controller) {
        if (controller.getCurrentlySelectedFormElement() != formElement) {
            clearFocus();
        }
    }

    @Override
    public void onExitFormElementEditingMode(@NonNull FormEditingController controller) {
        KeyboardUtils.hideKeyboard(this);
        clearFocus();
    }

    /**
     * The text size for the field with the text: a single line fills most of the field's height, more
     * lines take a fixed size at the page's zoom.
     */
    public float calculateTextSizeForCurrentFormElement(@NonNull String text) {
        if (formElement != null && formElement.isMultiLine()) {
            return pageLayout.getPdfToViewTransformation(null).mapRadius(MULTI_LINE_TEXT_SIZE);
        }
        return Math.max(1f, (getHeight() - getPaddingTop() - getPaddingBottom()) * SINGLE_LINE_TEXT_SIZE_RATIO);
    }

    /** The space above the text of a multi-line field: its top padding. */
    public int calculateTopPaddingForText(@NonNull CharSequence text) {
        return getPaddingTop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateTextSizeForCurrentFormElement(String.valueOf(getText())));
    }
}
