/*
 * Asks for the password used to sign a document and shows a loading indicator while signing runs.
 * The password field enables the sign button only while it holds non-whitespace text. The sign and
 * cancel clicks are forwarded to an optional listener, as the password text or as a cancellation.
 * The caller switches between the password form and the indicator, and reports errors on the
 * password field.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.listeners.SimpleTextWatcher;

import unnamed.SigningClickAction;

public class SigningProgressDialog extends FrameLayout {
    /**
     * Style attribute and default style kept alongside the constructors; the constructors shown
     * never read them.
     */
    public static final int DEF_STYLE_ATTR = R.attr.pspdf__sharingDialogStyle;
    public static final int DEF_STYLE_RES = R.style.PSPDFKit_SharingDialog;
    /**
     * An optional listener; while it is null, sign and cancel clicks are ignored.
     */
    private OnSignClickedListener listener;
    private TextInputEditText passwordEditText;
    private TextView signButton;
    private View signingThrobber;
    private View textContainer;

    public interface OnSignClickedListener {
        void onPasswordCanceled();

        void onPasswordEntered(String password);
    }

    public SigningProgressDialog(Context context) {
        super(context);
        init(context);
    }

    public SigningProgressDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public SigningProgressDialog(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    // Entry points used by the click actions and the password watcher.
    public static void onCancelClicked(SigningProgressDialog dialog, View view) {
        dialog.cancelPassword(view);
    }

    public static void onSignClicked(SigningProgressDialog dialog, View view) {
        dialog.submitPassword(view);
    }

    /**
     * Static accessor the anonymous text watcher in init uses to reach the sign button.
     */
    public static TextView getSignButton(SigningProgressDialog dialog) {
        return dialog.signButton;
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pspdf__signature_list_dialog, this, true);
        this.textContainer = rootView.findViewById(R.id.pspdf__signature_text_container);
        TextInputEditText textInputEditText = rootView.findViewById(R.id.pspdf__signature_password_edittext);
        this.passwordEditText = textInputEditText;
        textInputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The sign button is only enabled for a non-blank password.
                boolean blank = text.toString().trim().length() == 0;
                SigningProgressDialog.getSignButton(SigningProgressDialog.this).setEnabled(!blank);
            }
        });
        this.signingThrobber = rootView.findViewById(R.id.pspdf__signature_throbber);
        TextView textView = rootView.findViewById(R.id.pspdf__signature_sign_button);
        this.signButton = textView;
        // The sign and cancel buttons share one click-action class and are told apart only by the
        // byte argument given here.
        textView.setOnClickListener(new SigningClickAction(this, (byte) 0));
        rootView.findViewById(R.id.pspdf__signature_sign_cancel).setOnClickListener(new SigningClickAction(this, (byte) 1));
    }

    private void submitPassword(View v) {
        OnSignClickedListener onSignClickedListener = this.listener;
        if (onSignClickedListener != null) {
            // The password is read as plain text at click time, and the field is not cleared
            // afterwards.
            onSignClickedListener.onPasswordEntered(this.passwordEditText.getText().toString());
        }
    }

    private void cancelPassword(View v) {
        OnSignClickedListener onSignClickedListener = this.listener;
        if (onSignClickedListener != null) {
            onSignClickedListener.onPasswordCanceled();
        }
    }

    public void setListener(OnSignClickedListener onSignClickedListener) {
        this.listener = onSignClickedListener;
    }

    /**
     * A null message clears the error shown on the password field, as showPasswordDialog does.
     */
    public void showError(String error) {
        this.passwordEditText.setError(error);
    }

    /**
     * Returns from the indicator to the form. The indicator is removed with GONE, and any earlier
     * error on the field is cleared.
     */
    public void showPasswordDialog() {
        this.textContainer.setVisibility(View.VISIBLE);
        this.signingThrobber.setVisibility(View.GONE);
        this.passwordEditText.setError(null);
    }

    public void showPasswordError() {
        // Uses a fixed English message rather than a string resource, unlike the labels from the
        // layout.
        this.passwordEditText.setError("Invalid password.");
    }

    /**
     * The form becomes INVISIBLE rather than GONE, so it keeps its space and the dialog does not
     * change size while the indicator shows.
     */
    public void showSignatureThrobber() {
        this.signingThrobber.setVisibility(View.VISIBLE);
        this.textContainer.setVisibility(View.INVISIBLE);
    }
}
