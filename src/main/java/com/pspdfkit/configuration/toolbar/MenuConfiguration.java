package com.pspdfkit.configuration.toolbar;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The configuration of a document screen's menu, built by its {@link Builder}; a {@link Result}
 * tells whether the building goes on.
 */
public final class MenuConfiguration {
    private MenuConfiguration() {
    }

    public static final class Builder {
        /** The context that menu items are tinted and resources inflated with. */
        @NonNull private final Context context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }
    }

    /** Whether the menu's configuration callback is to be run no more. */
    public static final class Result {
        public boolean stopRecursion;
    }
}
