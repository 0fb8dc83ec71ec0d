package com.pspdfkit.signatures.signers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A signer whose key may need the user, to give its password. */
public interface InteractiveSigner {
    void setLoadingFeedbackListener(@NonNull LoadingFeedbackListener feedbackListener);

    /** Loads the key again with the password that the user gave. */
    void unlockPrivateKeyWithPassword(@Nullable String password);

    /** Told how loading the key goes. */
    interface LoadingFeedbackListener {
        /** What the user must do before the key loads. */
        enum InteractionRequiredEvent {
            PASSWORD_MISSING, PASSWORD_INVALID
        }

        void onSuccess();

        void onError(@NonNull String message, @Nullable Throwable throwable);

        void onInteractionRequired(@NonNull InteractionRequiredEvent event);
    }
}
