package com.pspdfkit.annotations.signatures;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.b.r;
import android.support.v4.b.w;
import android.support.v7.app.AlertDialog;

import com.pspdfkit.R;
import com.pspdfkit.framework.DefaultSignatureStorage;
import com.pspdfkit.framework.FragmentUtils;
import com.pspdfkit.framework.LocalizationUtils;
import com.pspdfkit.framework.SignaturePickerDialog;
import com.pspdfkit.framework.SignatureStorage;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fragment which displays the dialogs used to create and pick signatures.
 * <p>
 * When created the fragment does not display any dialog, that must be done separately with a call
 * to {@link #showSignaturePicker(w, String)}, to allow setting up variables like the
 * {@link #setOnSignaturePickedListener(OnSignaturePickedListener)}.
 */
public final class SignaturePickerFragment extends r implements SignaturePickerDialog.Listener {

    /** Listener invoked when a signature is selected by the user. */
    public interface OnSignaturePickedListener {
        /** Called when a signature is actually picked. */
        void onSignaturePicked(@Nullable Signature signature);
        /** Called when the dialog has been dismissed without picking a signature. */
        void onDismiss();
    }

    /** Signature picker dialog creation mode */
    public enum SignaturePickerType {
        MY_SIGNATURE,
        ONE_TIME_SIGNATURE
    }

    /**
     * Bundle keys for the two flags that record which dialog is still open when the fragment is
     * recreated.
     */
    private static final String STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG = "STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG";
    private static final String STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG = "STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG";

    /** Provides persistence support for signatures store in this fragment. */
    private SignatureStorage signatureStore;

    /** The dialog with the list of two options when picking a signature (my or new one-time). */
    private AlertDialog alertDialog;
    /** The dialog presenting the signature picker. */
    private SignaturePickerDialog pickerDialog;

    @Nullable
    private OnSignaturePickedListener listener;

    /**
     * True while the matching dialog is open and has neither produced a result nor been dismissed;
     * used to reopen it after recreation and to decide whether a dismissal counts as a cancel.
     */
    private boolean waitingForTypeDialog;
    private boolean waitingForPickerDialog;

    @Nullable
    private SignaturePickerType pickerType;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            waitingForTypeDialog = savedInstanceState.getBoolean(STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG, false);
            waitingForPickerDialog = savedInstanceState.getBoolean(STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG, false);
        }

        // Reattaches to a picker dialog that is still in the fragment manager after recreation, so
        // it is not shown twice.
        pickerDialog = SignaturePickerDialog.restore(getFragmentManager(), this);

        // The picker reopens only when a type is known; pickerType and the listener are not part
        // of the saved state.
        if (waitingForPickerDialog && pickerType != null) {
            showPicker(pickerType);
        } else if (waitingForTypeDialog) {
            buildSignatureTypeDialog().show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the alert dialog is dismissed here; the picker dialog is looked up again in
        // onCreate.
        if (alertDialog != null) {
            if (getActivity() != null && getActivity().isChangingConfigurations()) {
                // The dialog is shown again after recreation, so this is not a cancel.
                alertDialog.setOnDismissListener(null);
            }
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Sets the {@link OnSignaturePickedListener} that will receive callbacks when a signature is selected or the dialog is dismissed
     * without a selection.
     */
    public final void setOnSignaturePickedListener(@Nullable OnSignaturePickedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog for picking and creating signatures.
     * The dialog shows a dialog with options of using a one-time signature or a stored signature and an alternative
     * dialog allowing to pick this signature. If you want to bypass this double-dialog mechanism, use the
     * {@link #showSignaturePicker(w, String, SignaturePickerType)} instead.
     *
     * @param fragmentManager the {@link w} to which the fragment will be attached
     * @param tag the tag that will be applied to the added transaction.
     */
    public final void showSignaturePicker(@NonNull w fragmentManager, @Nullable String tag) {
        FragmentUtils.addFragment(fragmentManager, this, tag, false);
        // The flag is set before the check, so if the fragment is not attached yet, onCreate shows
        // the dialog instead. Only one of the two paths shows it.
        waitingForTypeDialog = true;
        if (getContext() != null && isAdded()) {
            buildSignatureTypeDialog().show();
        }
    }

    /**
     * Shows the dialog for picking and creating signatures.
     *
     * @param fragmentManager the {@link w} to which the fragment will be attached
     * @param tag the tag that will be applied to the added transaction.
     * @param pickerType one of {@link SignaturePickerType#ONE_TIME_SIGNATURE} or {@link SignaturePickerType#MY_SIGNATURE}
     *                   type of the dialog to show.
     */
    public final void showSignaturePicker(@NonNull w fragmentManager, @Nullable String tag,
                                          @NonNull SignaturePickerType pickerType) {
        FragmentUtils.addFragment(fragmentManager, this, tag, false);
        waitingForPickerDialog = true;
        // Set before any deferred show in onCreate, which needs the type.
        this.pickerType = pickerType;
        if (getContext() != null && isAdded()) {
            showPicker(pickerType);
        }
    }

    /**
     * Dismisses any open dialog and removes the fragment from its fragment manager.
     */
    public final void finish() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }

        if (getFragmentManager() != null) {
            FragmentUtils.removeFragment(getFragmentManager(), this);
        }
    }

    @NonNull
    private AlertDialog buildSignatureTypeDialog() {
        // Dismiss and clear the previous dialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        // Item order must match the indices in onClick: 0 is my signature, 1 is a one-time
        // signature.
        alertDialog = new AlertDialog.Builder(getContext())
                .setItems(new CharSequence[] {
                        LocalizationUtils.getString(getContext(), R.string.pspdf__my_signature, null),
                        LocalizationUtils.getString(getContext(), R.string.pspdf__customer_signature, null),
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cleared before the list dialog closes on the click, so its dismiss
                        // listener does not report a cancel.
                        waitingForTypeDialog = false;
                        switch (i) {
                            case 0:
                                showPicker(SignaturePickerType.MY_SIGNATURE);
                                break;
                            case 1:
                                showPicker(SignaturePickerType.ONE_TIME_SIGNATURE);
                                break;
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A dismissal counts as a cancel only when no item was chosen.
                        if (waitingForTypeDialog) {
                            waitingForTypeDialog = false;
                            alertDialog = null;
                            if (listener != null) {
                                listener.onDismiss();
                            }
                        }
                    }
                }).b();

        return alertDialog;
    }

    @NonNull
    private SignatureStorage getSignatureStore() {
        // Created on first use because it needs the context, which exists only once the fragment
        // is attached.
        if (signatureStore == null) {
            signatureStore = new DefaultSignatureStorage(getContext());
        }
        return signatureStore;
    }

    private void showPicker(@NonNull SignaturePickerType pickerType) {
        // Replaces any earlier picker reference; the stored signatures below are delivered to
        // whichever dialog this field holds at delivery time.
        pickerDialog = SignaturePickerDialog.show(getFragmentManager(), this, pickerType);
        waitingForPickerDialog = true;
        this.pickerType = pickerType;

        final SignatureStorage store = getSignatureStore();
        Observable<List<Signature>> storedSignatures = Observable.fromCallable(new Callable<List<Signature>>() {
            @Override public List<Signature> call() {
                return store.getSignatures();
            }
        });
        storedSignatures.b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .b(new Consumer<List<Signature>>() {
                    @Override public void accept(List<Signature> signatures) throws Exception {
                        final SignaturePickerDialog dialog = pickerDialog;
                        if (dialog == null) {
                            return;
                        }
                        // Hand the signatures to the picker view, or keep them until the view exists.
                        if (dialog.pickerView != null) {
                            dialog.pickerView.setItems(signatures);
                        } else {
                            dialog.pendingSignatures = signatures;
                        }
                    }
                });
    }

    @Override
    public final void onSignaturePicked(@Nullable final Signature signature) {
        if (listener != null) {
            listener.onSignaturePicked(signature);
        }
        // Cleared before finish(), so dismissing the picker there does not also call
        // listener.onDismiss().
        waitingForPickerDialog = false;
        finish();
    }

    @Override
    public final void onSignatureCreated(@NonNull final Signature signature) {
        // The listener gets the new signature only after it has been stored.
        Completable.fromAction(new Action() {
            @Override public void run() {
                // Store the new signature.
                getSignatureStore().addSignature(signature);
            }
        }).b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .c(new Action() {
                    @Override public void run() {
                        onSignaturePicked(signature);
                        finish();
                    }
                });
        // Cleared at once, not after storage completes, so a dismissal during the write is not
        // reported as a cancel.
        waitingForPickerDialog = false;
    }

    /**
     * Deletes the provided signature list from persistent storage.
     */
    @Override
    public final void onSignaturesDeleted(@NonNull final List<Signature> signatures) {
        Completable.fromAction(new Action() {
            @Override public void run() {
                getSignatureStore().removeSignatures(signatures);
            }
        }).b(Schedulers.a()).d();
    }

    @Override
    public final void onDismiss() {
        // The picked and created paths clear the flag first, so the listener hears either a result
        // or a dismissal, never both.
        if (waitingForPickerDialog && listener != null) {
            listener.onDismiss();
        }
        waitingForPickerDialog = false;
        // Cleared so finish() does not dismiss the dialog that is already closing.
        pickerDialog = null;
        finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two flags are saved; the listener must be set again after recreation.
        outState.putBoolean(STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG, waitingForTypeDialog);
        outState.putBoolean(STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG, waitingForPickerDialog);
    }
}
