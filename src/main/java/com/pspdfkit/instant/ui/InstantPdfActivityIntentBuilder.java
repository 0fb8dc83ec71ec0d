/*
 * Collects the context, server URL and token, an optional configuration and an activity class;
 * build() turns them into an explicit intent whose extras InstantPdfActivity reads back in
 * createPdfFragment. The setters return the builder so that calls chain, while the URL and token
 * are fixed when it is created.
 */
package com.pspdfkit.instant.ui;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.PdfActivity;

/** Builds the intent that opens a collaboration server's document in an {@link InstantPdfActivity} (or a subclass). */
public final class InstantPdfActivityIntentBuilder {
    @NonNull private final Context context;
    @NonNull private final String serverUrl;
    @NonNull private final String jwt;
    /**
     * Null until configuration() is called; build() then falls back to a default one.
     */
    @Nullable private PdfActivityConfiguration configuration;
    /**
     * Stays InstantPdfActivity unless activityClass() is called.
     */
    @NonNull private Class<? extends InstantPdfActivity> activityClass = InstantPdfActivity.class;

    private InstantPdfActivityIntentBuilder(@NonNull Context context, @NonNull String serverUrl, @NonNull String jwt) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.jwt = jwt;
    }

    /** Opens the document that {@code jwt} opens on the server at {@code serverUrl}. */
    @NonNull
    public static InstantPdfActivityIntentBuilder fromInstantDocument(@NonNull Context context, @NonNull String serverUrl, @NonNull String jwt) {
        return new InstantPdfActivityIntentBuilder(context, serverUrl, jwt);
    }

    @NonNull
    public InstantPdfActivityIntentBuilder configuration(@NonNull PdfActivityConfiguration configuration) {
        // A later call replaces an earlier one.
        this.configuration = configuration;
        return this;
    }

    @NonNull
    public InstantPdfActivityIntentBuilder activityClass(@NonNull Class<? extends InstantPdfActivity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    @NonNull
    public Intent build() {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(InstantPdfActivity.PARAM_SERVER_URL, serverUrl);
        intent.putExtra(InstantPdfActivity.PARAM_JWT, jwt);
        // Without a configuration, one built with the builder's defaults from the context is put
        // in, so the intent always carries PARAM_CONFIGURATION.
        intent.putExtra(PdfActivity.PARAM_CONFIGURATION,
                configuration != null ? configuration : new PdfActivityConfiguration.Builder(context).build());
        return intent;
    }
}
