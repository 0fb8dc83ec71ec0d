/*
 * Builds the message, password field and unlock button in code, in the constructor. Both the
 * button's click and any editor action on the field go through one private submit step, which
 * reads the field's current text and passes it to the listener set last, if there is one. The host
 * answers a wrong password by calling showPasswordError, which empties the field and marks it with
 * an error, so the next try starts blank.
 */
package com.pspdfkit.ui;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;

/**
 * Asks for the password of an encrypted document: a message, a password field and an unlock
 * button. The password typed is handed to its listener when unlock (or the keyboard's done) is
 * pressed.
 */
public class PdfPasswordView extends LinearLayout {
    /** Hears the passwords that are submitted. */
    public interface OnPasswordSubmitListener {
        /**
         * The password is the field's text at the moment of submission and may be empty;
         * passwordView tells the listener which view sent it.
         */
        void onPasswordSubmit(@NonNull PdfPasswordView passwordView, @NonNull String password);
    }

    @NonNull private final EditText passwordInput;
    /**
     * Only one listener is held: setting another replaces it, and null makes submissions go
     * nowhere.
     */
    @Nullable private OnPasswordSubmitListener onPasswordSubmitListener;

    public PdfPasswordView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Turns 16 dp into pixels; at density 2.0 this is 16 * 2 = 32 px, and at 1.5 it is 24 px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(R.string.pspdf__password_view_message);
        addView(message);
        passwordInput = new EditText(context);
        passwordInput.setId(R.id.pspdf__password_view_input);
        passwordInput.setHint(R.string.pspdf__password_view_hint);
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Every editor action submits, not only done, and returning true marks the action as
        // handled.
        passwordInput.setOnEditorActionListener((view, actionId, event) -> {
            submit();
            return true;
        });
        addView(passwordInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button unlock = new Button(context);
        unlock.setId(R.id.pspdf__password_view_unlock);
        unlock.setText(R.string.pspdf__password_view_unlock);
        unlock.setOnClickListener(view -> submit());
        addView(unlock);
    }

    public void setOnPasswordSubmitListener(@Nullable OnPasswordSubmitListener listener) {
        onPasswordSubmitListener = listener;
    }

    /** The password was wrong: the field is cleared and says so. */
    public void showPasswordError() {
        // The wrong password is emptied out before the error is set on the field, so the user
        // types the next try into a blank field.
        passwordInput.setText("");
        passwordInput.setError(getContext().getString(R.string.pspdf__password_view_wrong_password));
    }

    private void submit() {
        if (onPasswordSubmitListener != null) {
            // The text is passed on as it is, with no check for an empty field.
            onPasswordSubmitListener.onPasswordSubmit(this, passwordInput.getText().toString());
        }
    }
}
