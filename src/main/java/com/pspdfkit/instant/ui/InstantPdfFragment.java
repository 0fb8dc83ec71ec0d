/*
 * Stores the server URL, token and configuration in the fragment's arguments and opens the
 * document from them when the fragment needs it: openDocument creates an InstantClient for the URL
 * and asks it for the document that the token opens.
 */
package com.pspdfkit.instant.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.instant.client.InstantClient;
import com.pspdfkit.ui.PdfFragment;

import java.util.Objects;

/** Shows a document of the collaboration server, which it opens through an {@link InstantClient}. */
public class InstantPdfFragment extends PdfFragment {
    private static final String ARG_SERVER_URL = "Nutrient.InstantPdfFragment.ServerUrl";
    private static final String ARG_JWT = "Nutrient.InstantPdfFragment.Jwt";

    @NonNull
    public static InstantPdfFragment newInstance(@NonNull String serverUrl, @NonNull String jwt, @NonNull PdfConfiguration configuration) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SERVER_URL, serverUrl);
        arguments.putString(ARG_JWT, jwt);
        arguments.putParcelable(ARG_CONFIGURATION, configuration);
        InstantPdfFragment fragment = new InstantPdfFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    protected PdfDocument openDocument(@NonNull Context context) {
        // requireArguments throws an IllegalStateException when the fragment has no arguments, as
        // when it was made without newInstance; requireNonNull fails if either string is missing.
        Bundle arguments = requireArguments();
        InstantClient client = InstantClient.create(context, Objects.requireNonNull(arguments.getString(ARG_SERVER_URL)));
        return client.openDocument(Objects.requireNonNull(arguments.getString(ARG_JWT)));
    }
}
