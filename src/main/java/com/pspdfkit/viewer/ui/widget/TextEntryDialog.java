/*
 * Builds a dialog with one text field, an OK and a Cancel button, and a replaceable validity check
 * that subclasses such as the rename dialog reuse. Every text change runs isTextValid on the
 * field's text and enables or disables OK from its result. onOkClicked closes the dialog and hands
 * the raw text to onNameSelectedListener when one is set, while onCancelClicked only closes it.
 * The soft keyboard is shown when the field gains focus and hidden on the activity window on every
 * dismiss.
 */
package com.pspdfkit.viewer.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.utils.ThemeUtilsKt;

import unnamed.BaseDialog;
import unnamed.ClickListener;
import unnamed.DispatchLambda2;
import unnamed.FocusListener;
import unnamed.Function1;

public class TextEntryDialog extends BaseDialog {
    public static final int $stable = 8;
    private final Activity activity;
    /**
     * Decides whether the entered text is acceptable; it is replaced through setTextValid and read
     * on every text change.
     */
    private Function1 isTextValid;
    /**
     * May be null, in which case confirming only closes the dialog.
     */
    private Function1 onNameSelectedListener;
    private final TextInputLayout textInputLayout;
    private final EditText text;
    private final TextView okButton;

    public static boolean acceptAnyText(String it) {
        it.getClass();
        return true;
    }

    public static void onTextFocusChanged(TextEntryDialog textEntryDialog, View view, boolean hasFocus) {
        if (hasFocus) {
            Window window = textEntryDialog.getWindow();
            if (window != null) {
                // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens as soon as the field
                // is focused; the null check covers a dialog that has no window.
                window.setSoftInputMode(5);
            }
        }
    }

    public static void onCancelClicked(TextEntryDialog textEntryDialog, View view) {
        textEntryDialog.dismiss();
    }

    public static void onOkClicked(TextEntryDialog textEntryDialog, View view) {
        textEntryDialog.dismiss();
        Function1 function1 = textEntryDialog.onNameSelectedListener;
        if (function1 != null) {
            // Unlike RenameDialog's confirm handler, this passes the text untrimmed.
            function1.invoke(textEntryDialog.text.getText().toString());
        }
    }

    public TextEntryDialog(Context context) {
        super(context, 0);
        this.activity = (Activity) context;
        this.isTextValid = new DispatchLambda2((byte) 7);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_text_entry, null);
        View viewFindViewById = dialogView.findViewById(R.id.text_dialog_text_textInputLayout);
        // getClass serves as a null check: a layout without this view fails here with a
        // NullPointerException.
        viewFindViewById.getClass();
        this.textInputLayout = (TextInputLayout) viewFindViewById;
        View viewFindViewById2 = dialogView.findViewById(R.id.text_dialog_text);
        viewFindViewById2.getClass();
        EditText editText = (EditText) viewFindViewById2;
        this.text = editText;
        editText.setOnFocusChangeListener(new FocusListener(this, (byte) 6));
        View viewFindViewById3 = dialogView.findViewById(R.id.ok_button);
        viewFindViewById3.getClass();
        TextView textView = (TextView) viewFindViewById3;
        this.okButton = textView;
        // Both buttons use the theme's primary color, falling back to the PSPDFKit primary color
        setPrimaryTextColor(textView, ThemeUtilsKt.getColorFromAttr(context, 2130968848, com.pspdfkit.R.color.pspdf__primaryLight));
        TextView textView2 = (TextView) dialogView.findViewById(R.id.cancel_button);
        setPrimaryTextColor(textView2, ThemeUtilsKt.getColorFromAttr(context, 2130968848, com.pspdfkit.R.color.pspdf__primaryLight));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Validation runs on every edit, including programmatic setText calls, so the OK
                // button follows the current text after each change.
                getOkButton().setEnabled((Boolean) isTextValid().invoke(getText().getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        textView.setOnClickListener(new ClickListener(this, (byte) 0));
        textView2.setOnClickListener(new ClickListener(this, (byte) 1));
        setView(dialogView);
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final String getEnteredName() {
        return this.text.getText().toString();
    }

    public final TextView getOkButton() {
        return this.okButton;
    }

    public final Function1 getOnNameSelectedListener() {
        return this.onNameSelectedListener;
    }

    public final EditText getText() {
        return this.text;
    }

    public final TextInputLayout getTextInputLayout() {
        return this.textInputLayout;
    }

    public final Function1 isTextValid() {
        return this.isTextValid;
    }

    public final void setEnteredName(String str) {
        str.getClass();
        this.text.setText(str);
        EditText editText = this.text;
        // The cursor goes to the end so typing continues after the preset name; setText also fires
        // the text watcher.
        editText.setSelection(editText.getText().length());
    }

    public final void setOnNameSelectedListener(Function1 function1) {
        this.onNameSelectedListener = function1;
    }

    public final void setTextValid(Function1 function1) {
        // A null validator is rejected at once, since the text watcher calls it without a check.
        function1.getClass();
        this.isTextValid = function1;
    }

    /** Uses the given color for the enabled state and keeps the view's current color otherwise. */
    private final void setPrimaryTextColor(TextView textView, int color) {
        int colorForState = textView.getTextColors() != null ? textView.getTextColors().getColorForState(new int[]{0}, color) : color;
        // The entry holding a single 0 matches any state, so every state that is not enabled, such
        // as disabled, keeps the old color.
        int[][] states = {new int[]{android.R.attr.state_enabled}, new int[]{0}};
        int[] colors = {color, colorForState};
        textView.setTextColor(new ColorStateList(states, colors));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN; setting it after super.dismiss keeps the keyboard
        // from staying open on the activity once the dialog closes.
        this.activity.getWindow().setSoftInputMode(3);
    }
}
